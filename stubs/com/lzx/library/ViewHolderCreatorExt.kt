// Stand-in for EfficientAdapter (com.lzx.library), which no registry here serves: only what the
// app calls. setText(id, text) sets the text of a TextView in the row being bound.
package com.lzx.library

import android.widget.TextView
import androidx.annotation.IdRes

/** 给正在绑定的那一行里 id 对应的 TextView 设文字。 */
fun ViewHolderCreator<*>.setText(@IdRes id: Int, text: CharSequence?) {
    itemView!!.findViewById<TextView>(id)!!.text = text
}

/** 同上，V 指明那个视图的类型（TextView 或其子类）。 */
@JvmName("setTextOf")
fun <V : TextView> ViewHolderCreator<*>.setText(@IdRes id: Int, text: CharSequence?) {
    itemView!!.findViewById<V>(id)!!.text = text
}

/** 同上，把条目类型作为第一个参数传入。 */
@JvmName("setTextIn")
fun setText(holder: ViewHolderCreator<*>, @IdRes id: Int, text: CharSequence?) {
    holder.setText(id, text)
}
