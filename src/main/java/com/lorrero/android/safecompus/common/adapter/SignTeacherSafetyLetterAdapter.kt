/*
 * Binds File items into the teacher safety letter item layout through BaseQuickAdapter. For each
 * row convert looks up the tvIsSubmit view, and setClickPosition stores a caller-supplied id in
 * clickId.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.File

class SignTeacherSafetyLetterAdapter(layout: Int = R.layout.item_teacher_sigin_safety) :
    BaseQuickAdapter<File, BaseViewHolder>(layout) {
    private var clickId = ""

    fun setClickPosition(clickId: String) {
        this.clickId = clickId

    }

    override fun convert(holder: BaseViewHolder, file: File) {
        val tvSafetyLetterSign = holder.itemView.findViewById<TextView>(R.id.tvIsSubmit)

    }
}
