// Stand-in for EfficientAdapter (com.lzx.library), which no registry here serves: only what the
// app calls. The first commit's ViewHolderDsl.kt (in src/main/java) extends this class.
package com.lzx.library

import android.view.View
import androidx.annotation.IdRes

/**
 * 一种条目：布局、是否用于某条数据、怎样绑定。EfficientAdapter 每次绑定前把该行的视图放进
 * itemView，再调用 onBindViewHolder(数据, 全部数据, 位置, 自身)。
 */
abstract class ViewHolderCreator<T> {

    /** 正在绑定的那一行的视图。 */
    var itemView: View? = null

    abstract fun isForViewType(data: T?, position: Int): Boolean

    abstract fun getResourceId(): Int

    abstract fun onBindViewHolder(data: T?, items: List<T>?, position: Int, holder: ViewHolderCreator<T>)

    fun <V : View> findViewById(@IdRes id: Int): V = itemView!!.findViewById<V>(id)!!
}
