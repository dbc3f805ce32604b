package com.lorrero.android.safecompus.common.wheel.widget

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * 通用提示框：标题、内容和一个确定按钮。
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
     * 确定按钮；listener 为 null 时点击只关闭对话框。
     */
    fun setConfirmButton(text: CharSequence, listener: DialogInterface.OnClickListener?): CommonDialog {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener)
        return this
    }
}
