// Stand-in for EfficientAdapter (com.lzx.library), which no registry here serves: only what the
// app calls. addItem registers one row type, described by the first commit's ViewHolderDsl.
package com.lzx.library

import androidx.annotation.LayoutRes

/** Adds an item type with layout res; init sets isForViewType / bindViewHolder. */
fun <T : Any> EfficientAdapter<T>.addItem(@LayoutRes res: Int, init: ViewHolderDsl<T>.() -> Unit): EfficientAdapter<T> {
    val dsl = ViewHolderDsl<T>(res)
    dsl.init()
    return register(dsl)
}
