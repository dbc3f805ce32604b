/*
 * Shows a confirm popup asking whether to check in for one to-do row. Only when the user confirms
 * does it call finishAndChecked on the hosting fragment, passing the row's state icon, the item id
 * and the value 1.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import android.widget.ImageView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.ToDoDto

internal class CheckInClickListener(val outer: ItemBindLambda<ToDoDto>,val innerData:ToDoDto) : View.OnClickListener {
    override fun onClick(v: View?) {
        // the outer chain leads back to the hosting DailyFragment
        XPopup.Builder(outer.outer.outer.outer.outer.outer.outer.outer.context)
            .hasNavigationBar(false)
            .asConfirm("提示", "是否打卡?", "否", "是", object : OnConfirmListener{
                override fun onConfirm() {
                    // The state icon is looked up in the bound holder when the user confirms, and
                    // the !! throws if the holder has no itemView.
                    outer.outer.outer.outer.outer.outer.outer.outer.finishAndChecked(outer.holder.itemView!!.findViewById<ImageView>(R.id.ivDailyState),innerData.id,1)
                }
            }, CheckInCancelListener, false)
            .show()
    }
}
