package com.lorrero.android.safecompus.cons

/**
 * State shared within the process.
 */
object Config {

    /** Department ids checked when choosing recipients. */
    @JvmField
    val selectId: MutableList<String> = ArrayList()

    /** Whether the emergency alarm dialog may still show; false once it has. */
    var isShowDiolog: Boolean = true
}
