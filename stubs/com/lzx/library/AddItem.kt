// Stand-in for EfficientAdapter (com.lzx.library), which no registry here serves: only what the
// app calls. addItem registers one row type, described by the first commit's ViewHolderDsl.
package com.lzx.library

import androidx.annotation.LayoutRes

/** 登记一种条目：布局 res，在 init 里用 isForViewType / bindViewHolder 说明匹配和绑定。 */
fun <T : Any> EfficientAdapter<T>.addItem(@LayoutRes res: Int, init: ViewHolderDsl<T>.() -> Unit): EfficientAdapter<T> {
    val dsl = ViewHolderDsl<T>(res)
    dsl.init()
    return register(dsl)
}
