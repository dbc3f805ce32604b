// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: only what the app calls.
package com.lxj.xpopup.interfaces

/** The confirm popup's "确定" button. */
fun interface OnConfirmListener {
    fun onConfirm()
}
