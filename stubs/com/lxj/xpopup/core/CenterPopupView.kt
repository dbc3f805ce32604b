// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: only what the app calls.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity

/** A popup centred in the window. */
abstract class CenterPopupView(context: Context) : BasePopupView(context) {
    override fun implGravity(): Int = Gravity.CENTER
}
