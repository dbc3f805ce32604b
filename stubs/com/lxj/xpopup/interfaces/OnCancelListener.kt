// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: only what the app calls.
package com.lxj.xpopup.interfaces

/** 确认弹窗的“取消”按钮回调。 */
fun interface OnCancelListener {
    fun onCancel()
}
