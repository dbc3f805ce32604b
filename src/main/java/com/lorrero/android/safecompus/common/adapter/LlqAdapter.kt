/*
 * Declares an adapter for LlqBean rows whose convert is empty, so every row shows the item_llq
 * layout unchanged by the item.
 */
package com.lorrero.android.safecompus.common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.LlqBean

class LlqAdapter(layoutResId: Int = R.layout.item_llq) :
    BaseQuickAdapter<LlqBean, BaseViewHolder>(layoutResId, null) {
    override fun convert(holder: BaseViewHolder, item: LlqBean) {

    }

}
