/*
 * No-op cancel callback passed by NotStartedDialogClickListener2 to its popup.
 */
package com.lorrero.android.safecompus.ui.main.daily

import com.lxj.xpopup.interfaces.OnCancelListener

object NotStartedCancelListener2 : OnCancelListener {
    override fun onCancel() {

    }

}
