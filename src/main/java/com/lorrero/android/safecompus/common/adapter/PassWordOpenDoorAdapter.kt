/*
 * Binds door entries that each show the same door icon and the item's name. The adapter also keeps
 * a click-callback holder: registerListener runs a configuration block on a new ListenerBuilder
 * and stores the result, and calling onTypeTextClick inside that block saves an (Int, Int)
 * callback.
 */
package com.lorrero.android.safecompus.common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.PassWordOpenDoorBean
import kotlinx.android.synthetic.main.item_password_open_door.view.*

class PassWordOpenDoorAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.item_password_open_door) :
    BaseQuickAdapter<PassWordOpenDoorBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: PassWordOpenDoorBean) {
        holder.itemView.run {
            ivDoorPic.setImageDrawable(resources.getDrawable(R.mipmap.ic_one_door))
            tvDoorName.text  = item.name
        }
    }


    private var mListener: ListenerBuilder? = null
    inner class ListenerBuilder {
        internal var typeTextClick: ((Int, Int) -> Unit)? = null

        /**
         * 回调
         */
        fun onTypeTextClick(action: (Int, Int) -> Unit) {
            typeTextClick = action
        }
    }

    fun registerListener(listenerBuilder: ListenerBuilder.() -> Unit) {
        // Each call builds a fresh builder, so any callback set by an earlier call is dropped.
        mListener = ListenerBuilder().apply(listenerBuilder)
    }

}
