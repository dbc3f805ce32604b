/*
 * Declares a list adapter for JxtjBean rows using the item_dai_deal layout; convert binds nothing,
 * so every row shows the layout as inflated.
 */
package com.lorrero.android.safecompus.common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.JxtjBean

class DaiDealAdapter(layoutResId: Int = R.layout.item_dai_deal): BaseQuickAdapter<JxtjBean, BaseViewHolder>(layoutResId){
    override fun convert(holder: BaseViewHolder, item: JxtjBean) {

    }


}
