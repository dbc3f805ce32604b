/*
 * Handles the call-center button of EmergencyProcessMainActivity: if cached user info holds a
 * center phone number, an XPopup dialog asks for confirmation and then opens the dialer prefilled
 * with it. Without a number it shows a toast, and without user info it asks the activity's view
 * model to load it.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import android.content.Intent
import android.net.Uri
import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lorrero.android.safecompus.model.store.UserInfoStore

class OnCallCenterClickListener(private val activity: EmergencyProcessMainActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (UserInfoStore.userInfo != null) {
            if (UserInfoStore.userInfo!!.centerPhoneNumber != null) {
                XPopup.Builder(activity).hasNavigationBar(true)
                    .asConfirm("提示", "是否呼叫指挥中心?", "取消", "确定", object : OnConfirmListener {
                        override fun onConfirm() {
                            //启动拨号界面
                            val intent =
                                Intent()
                            intent.action = Intent.ACTION_DIAL
                            intent.data =
                                Uri.parse("tel:" + UserInfoStore.userInfo!!.centerPhoneNumber)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            activity.startActivity(intent)
                        }
                    }, null, false
                    ).show()
            } else {
                activity.showNormalToast("暂未配置指挥中心电话")
            }
        } else {
            // No dialog or dialer appears on this click; only the load is started.
            activity.mViewModel.getZxxSchoolInfor()
        }
    }
}
