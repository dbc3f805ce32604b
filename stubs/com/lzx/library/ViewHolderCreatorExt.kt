// Stand-in for EfficientAdapter (com.lzx.library), which no registry here serves: only what the
// app calls. setText(id, text) sets the text of a TextView in the row being bound.
package com.lzx.library

import android.widget.TextView
import androidx.annotation.IdRes

/** Sets the text of TextView id in the row being bound. */
fun ViewHolderCreator<*>.setText(@IdRes id: Int, text: CharSequence?) {
    itemView!!.findViewById<TextView>(id)!!.text = text
}

/** As above, V naming the view type (TextView or a subclass). */
@JvmName("setTextOf")
fun <V : TextView> ViewHolderCreator<*>.setText(@IdRes id: Int, text: CharSequence?) {
    itemView!!.findViewById<V>(id)!!.text = text
}

/** As above, with the item type as the first argument. */
@JvmName("setTextIn")
fun setText(holder: ViewHolderCreator<*>, @IdRes id: Int, text: CharSequence?) {
    holder.setText(id, text)
}
