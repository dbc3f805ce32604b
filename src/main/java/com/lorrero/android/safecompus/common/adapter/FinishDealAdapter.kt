/*
 * Holds JxtjBean rows with load-more support in the item_dai_deal layout. Its convert writes
 * nothing to the row views, so each row shows the layout as inflated.
 */
package com.lorrero.android.safecompus.common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.JxtjBean

class FinishDealAdapter (layoutResId: Int = R.layout.item_dai_deal) :
    BaseQuickAdapter<JxtjBean, BaseViewHolder>(layoutResId),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: JxtjBean) {
    }
}
