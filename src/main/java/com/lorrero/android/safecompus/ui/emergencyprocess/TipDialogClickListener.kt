/*
 * Stateless dialog button handler that only dismisses the dialog, whichever button index is
 * pressed.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import android.content.DialogInterface

object TipDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
