// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: only what the app calls.
package com.lxj.xpopup.interfaces

/** Called with the position and text of the item picked in a bottom list. */
fun interface OnSelectListener {
    fun onSelect(position: Int, text: String)
}
