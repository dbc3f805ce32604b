/*
 * Observer that discards every Boolean emission it receives.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import androidx.lifecycle.Observer

object NoopBooleanObserver : Observer<Boolean> {
    override fun onChanged(result: Boolean?) {
        //noop
    }
}
