// Stand-in for EfficientAdapter (com.lzx.library), which no registry here serves: only what the
// app calls. The first commit's ViewHolderDsl.kt (in src/main/java) extends this class.
package com.lzx.library

import android.view.View
import androidx.annotation.IdRes

/**
 * An item type: layout, matching and binding. EfficientAdapter puts the row's view in itemView,
 * then calls onBindViewHolder(data, all data, position, this).
 */
abstract class ViewHolderCreator<T> {

    /** The view of the row being bound. */
    var itemView: View? = null

    abstract fun isForViewType(data: T?, position: Int): Boolean

    abstract fun getResourceId(): Int

    abstract fun onBindViewHolder(data: T?, items: List<T>?, position: Int, holder: ViewHolderCreator<T>)

    fun <V : View> findViewById(@IdRes id: Int): V = itemView!!.findViewById<V>(id)!!
}
