/*
 * Updates the emergency status label from each IsStartEmBean emission and offers to leave once the
 * plan has ended. A null id is treated as ended and any other id as running. The label text is
 * built from IsStartEmStore.isStartEm, which must be non-null here, and says drill or plan
 * depending on isPractice.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import android.widget.TextView
import androidx.lifecycle.Observer
import com.lxj.xpopup.XPopup
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.IsStartEmBean
import com.lorrero.android.safecompus.model.store.IsStartEmStore

/**
 * @description: 退出监听
 * @param activity
 *
 **/
class ExitObserver(val activity: EmergencyProcessMainActivity) : Observer<IsStartEmBean> {
    override fun onChanged(result: IsStartEmBean?) {
        if (result!!.id == null) {
            // isShowDiolog is set false once the dialog has been shown, so repeated ended
            // emissions show it only once.
            if (activity.isShowDiolog) {
                if (IsStartEmStore.isStartEm!!.isPractice == 1) { //演练
                    activity.findViewById<TextView>(R.id.tvEmDetails).text =
                        "演习" + IsStartEmStore.isStartEm!!.disasterTypeName + "  已结束"
                } else {
                    activity.findViewById<TextView>(R.id.tvEmDetails).text =
                        "预案" + IsStartEmStore.isStartEm!!.disasterTypeName + "  已结束"
                }
                // Both listeners finish the activity, so either button leaves the screen.
                XPopup.Builder(activity).hasNavigationBar(true).asConfirm(
                    "提示",
                    "预案已经结束,立即退出?",
                    "取消",
                    "确定",
                    ExitConfirmListener(this),
                    ExitCancelListener(this), true
                )
                    .show()
                activity.isShowDiolog = false
            }
        } else {
            if (IsStartEmStore.isStartEm!!.isPractice == 1) { //演练
                activity.findViewById<TextView>(R.id.tvEmDetails).text =
                    "演习" + IsStartEmStore.isStartEm!!.disasterTypeName + "  进行中"
            } else {
                activity.findViewById<TextView>(R.id.tvEmDetails).text =
                    "预案" + IsStartEmStore.isStartEm!!.disasterTypeName + "  进行中"
            }
        }

    }
}
