/*
 * Shows the activity_text_intent layout, which it gives to BaseActivity through layoutRes, and
 * adds no behaviour of its own when created.
 */
package com.lorrero.android.safecompus.ui.specialreporte

import android.os.Bundle
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity

class TextIntentActivity : BaseActivity() {
    override fun layoutRes() = R.layout.activity_text_intent

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
    }
}
