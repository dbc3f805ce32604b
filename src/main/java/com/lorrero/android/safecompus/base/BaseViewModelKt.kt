package com.lorrero.android.safecompus.base

import androidx.lifecycle.LiveData

/**
 * A ViewModel's LiveData named isXxx (isStartEmLive, isSend) has the Java getter isXxx(), so screens write
 * mViewModel.isSend().observe(...). The screen base classes implement this so that such a call gives the LiveData.
 */
interface LiveDataCalls {
    operator fun <T> LiveData<T>.invoke(): LiveData<T> = this
}
