/*
 * Shows one frequently selected class per row as a single label built from gradeName, the
 * character 级 and className, so grade "2021" and class "3班" read as "2021级3班".
 */
package com.lorrero.android.safecompus.common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.RegularClassBean

class RegularChooseClassAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.moraftereveninspect_item_frequently_selected) :
    BaseQuickAdapter<RegularClassBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, string: RegularClassBean) {
        holder.setText(R.id.tvRegularClassName,string.gradeName+"级"+string.className)
    }
}
