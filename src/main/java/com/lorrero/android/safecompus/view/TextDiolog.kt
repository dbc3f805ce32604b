/*
 * Plain dialog shown at a fixed 300 dp width with content height, centered on a rounded white
 * background.
 */
package com.lorrero.android.safecompus.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.utils.DensityUtils as DisplayUtil

class TextDiolog(context: Context) : Dialog(context) {
    var mContext = context
    private var height = 0f

    override fun onStart() {
        super.onStart()

    }

    override fun show() {
        // Window settings are applied right before super.show().
        val window = window!!
        window.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes.width = DisplayUtil.dip2px(mContext, 300f)
        window.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.bg_comm_white_6dp))

        window.setGravity(Gravity.CENTER)
        super.show()
    }


    /**
     * Returns this so calls can be chained.
     */
    fun setDialogHeight(width: Float): TextDiolog {
        height = width
        return this
    }

}
