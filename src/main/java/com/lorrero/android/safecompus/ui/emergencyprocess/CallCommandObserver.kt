/*
 * Reacts to the command-center phone number: a null value shows an error toast, otherwise a
 * confirm dialog opens whose confirm button hands the number to DialConfirmListener.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import androidx.lifecycle.Observer
import com.lxj.xpopup.XPopup

/**
 * @description: 指挥中心电话的观察者
 * @param activity
 *
 **/
class CallCommandObserver(val activity: EmergencyProcessMainActivity) : Observer<String?> {

    override fun onChanged(phone: String?) {
        if (phone == null){
            activity.showErrorToast("未配置指挥中心电话！")
        }else {
            XPopup.Builder(activity).hasNavigationBar(true).asConfirm(
                "提示", "是否呼叫指挥中心?", "取消", "确定",
                DialConfirmListener(this, phone),
                null, false
            )
                .show()
        }
    }
}
