/*
 * Declares an adapter over SubTaskBean items for item_my_work_emergency_buts rows; convert is
 * empty, so rows show the layout as inflated.
 */
package com.lorrero.android.safecompus.common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.SubTaskBean

class MyWorkEmergencyButsAdapter(layoutResId: Int = R.layout.item_my_work_emergency_buts) :
    BaseQuickAdapter<SubTaskBean, BaseViewHolder>(layoutResId, null) {
    override fun convert(holder: BaseViewHolder, subTaskBean: SubTaskBean) {
    }

}
