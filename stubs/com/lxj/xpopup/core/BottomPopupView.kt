// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: only what the app calls.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.View

/** 从底部弹出的弹窗：内容贴在窗口底部，占满宽度。 */
abstract class BottomPopupView(context: Context) : BasePopupView(context) {
    override fun implGravity(): Int = Gravity.BOTTOM

    override fun createImplView(): View? = super.createImplView()?.also {
        it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, it.layoutParams?.height ?: LayoutParams.WRAP_CONTENT)
    }
}
