// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: only what the app calls.
package com.lxj.xpopup.interfaces

/** 底部列表弹窗选中一项时回调：位置和该项的文字。 */
fun interface OnSelectListener {
    fun onSelect(position: Int, text: String)
}
