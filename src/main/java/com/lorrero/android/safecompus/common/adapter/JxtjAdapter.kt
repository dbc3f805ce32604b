/*
 * Declares an adapter for JxtjBean rows whose convert binds nothing, so each row shows the
 * item_jxtj layout as inflated.
 */
package com.lorrero.android.safecompus.common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.JxtjBean

class JxtjAdapter(layoutResId: Int = R.layout.item_jxtj) :
    BaseQuickAdapter<JxtjBean, BaseViewHolder>(layoutResId, null) {
    override fun convert(holder: BaseViewHolder, item: JxtjBean) {

    }
}
