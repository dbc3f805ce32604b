// Stand-in for BigImageViewPager (cc.shinichi.library), which no registry here serves: its toast helper, showing a short Toast.
package cc.shinichi.library.tool.ui

import android.content.Context
import android.widget.Toast

class ToastUtil private constructor() {

    fun _short(context: Context, text: String) {
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private val instance = ToastUtil()

        @JvmStatic
        fun getInstance(): ToastUtil = instance
    }
}
