/*
 * Shows each class's name in the right-hand class column; it keeps no selection state of its own.
 */
package com.lorrero.android.safecompus.common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.Classe

class ChooseClassAdapter(layoutResId: Int = R.layout.moraftereveninspect_item_class_right) :BaseQuickAdapter<Classe, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, clase: Classe) {
        holder.setText(R.id.tvYearName,clase.className)
    }


}
