package com.lorrero.android.safecompus.base

import androidx.lifecycle.LiveData

/**
 * ViewModel 里以 is 开头的 LiveData 属性（isStartEmLive、isSend 等）在 Java 里的取值方法就叫 isXxx()，
 * 页面照此写成 mViewModel.isSend().observe(...)。页面基类实现本接口，这样的调用取到的就是该 LiveData 本身。
 */
interface LiveDataCalls {
    operator fun <T> LiveData<T>.invoke(): LiveData<T> = this
}
