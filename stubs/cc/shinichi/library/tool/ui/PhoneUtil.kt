// Stand-in for BigImageViewPager (cc.shinichi.library), which no registry here serves: its dp-to-pixel helper, from the display density.
package cc.shinichi.library.tool.ui

import android.content.Context

object PhoneUtil {
    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
