// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: only what the app calls.
package com.lxj.xpopup.interfaces

/** The confirm popup's "取消" button. */
fun interface OnCancelListener {
    fun onCancel()
}
