// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: only what the app calls.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.View

/** A popup at the bottom of the window, full width. */
abstract class BottomPopupView(context: Context) : BasePopupView(context) {
    override fun implGravity(): Int = Gravity.BOTTOM

    override fun createImplView(): View? = super.createImplView()?.also {
        it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, it.layoutParams?.height ?: LayoutParams.WRAP_CONTENT)
    }
}
