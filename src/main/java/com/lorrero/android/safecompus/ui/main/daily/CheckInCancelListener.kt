package com.lorrero.android.safecompus.ui.main.daily

import com.lxj.xpopup.interfaces.OnCancelListener

/**
 * 打卡确认框选"否"时什么也不做，只关闭弹窗。
 */
object CheckInCancelListener : OnCancelListener {
    override fun onCancel() {

    }

}
