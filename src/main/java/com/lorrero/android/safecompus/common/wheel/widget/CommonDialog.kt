package com.lorrero.android.safecompus.common.wheel.widget

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * A plain alert: title, message and one confirm button.
 */
class CommonDialog(context: Context) : AlertDialog(context) {

    fun setDialogTitle(title: CharSequence?): CommonDialog {
        setTitle(title)
        return this
    }

    fun setDialogContent(content: CharSequence?): CommonDialog {
        setMessage(content)
        return this
    }

    /**
     * The confirm button; with a null listener it only closes the dialog.
     */
    fun setConfirmButton(text: CharSequence, listener: DialogInterface.OnClickListener?): CommonDialog {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener)
        return this
    }
}
