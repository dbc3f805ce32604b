package com.lorrero.android.safecompus.cons

/**
 * 进程内共享的状态。
 */
object Config {

    /** 选择发送范围时选中的部门 id。 */
    @JvmField
    val selectId: MutableList<String> = ArrayList()

    /** 应急报警框是否还可以弹出：弹过一次后置为 false。 */
    var isShowDiolog: Boolean = true
}
