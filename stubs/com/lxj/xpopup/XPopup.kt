// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: only what the app calls.
// Builder options go to the popup's PopupInfo; the as… methods make the built-in popups, which
// show as real dialogs over the activity (see core/BasePopupView.kt).
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.impl.BottomListPopupView
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.impl.LoadingPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnSelectListener

class XPopup private constructor() {

    class Builder(context: Context?) {
        private val context: Context = requireNotNull(context) { "XPopup.Builder 需要 Context" }
        private val info = PopupInfo()

        /** Whether to leave room for the navigation bar (only recorded; dialogs fill the window). */
        fun hasNavigationBar(hasNavigationBar: Boolean): Builder = apply { info.hasNavigationBar = hasNavigationBar }

        /** Focuses the first input and shows the keyboard once shown. */
        fun autoOpenSoftInput(autoOpenSoftInput: Boolean): Builder = apply { info.autoOpenSoftInput = autoOpenSoftInput }

        /** Destroys (onDestroy) on dismiss. */
        fun isDestroyOnDismiss(isDestroyOnDismiss: Boolean): Builder = apply { info.isDestroyOnDismiss = isDestroyOnDismiss }

        /** Dark style for the built-in popups. */
        fun isDarkTheme(isDarkTheme: Boolean): Builder = apply { info.isDarkTheme = isDarkTheme }

        fun asConfirm(
            title: CharSequence?,
            content: CharSequence?,
            cancelBtnText: CharSequence?,
            confirmBtnText: CharSequence?,
            confirmListener: OnConfirmListener?,
            cancelListener: OnCancelListener?,
            isHideCancel: Boolean
        ): ConfirmPopupView = ConfirmPopupView(
            context, title, content, cancelBtnText, confirmBtnText, confirmListener, cancelListener, isHideCancel
        ).also { it.popupInfo = info }

        fun asBottomList(title: CharSequence?, data: Array<String>, selectListener: OnSelectListener?): BottomListPopupView =
            asBottomList(title, data, null, -1, selectListener)

        fun asBottomList(
            title: CharSequence?,
            data: Array<String>,
            iconIds: IntArray?,
            checkedPosition: Int,
            selectListener: OnSelectListener?
        ): BottomListPopupView = BottomListPopupView(context, title, data, iconIds, checkedPosition, selectListener)
            .also { it.popupInfo = info }

        fun asLoading(title: CharSequence?): LoadingPopupView =
            LoadingPopupView(context, title).also { it.popupInfo = info }

        /** Takes a nullable popup like the Java platform type; null throws NullPointerException as the library does. */
        fun asCustom(popupView: BasePopupView?): BasePopupView = popupView!!.also { it.popupInfo = info }
    }
}
