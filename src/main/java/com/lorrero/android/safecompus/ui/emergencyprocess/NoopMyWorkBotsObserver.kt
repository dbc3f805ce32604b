/*
 * Observer that discards each MyWorkBotsBean list it receives, null included.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import androidx.lifecycle.Observer
import com.lorrero.android.safecompus.model.bean.MyWorkBotsBean

object NoopMyWorkBotsObserver : Observer<List<MyWorkBotsBean>> {
    override fun onChanged(result: List<MyWorkBotsBean>?) {
        //noop
    }
}
