/*
 * Toggles a daily block between expanded and collapsed. A tap flips the inner RecyclerView's
 * visibility and, when the block has a url or HTML text, the embedded X5WebView's visibility too.
 * A non-empty url wins over text, and text is loaded as UTF-8 HTML with no base URL. When both are
 * null or empty, only the inner list changes and the web view is left as it was.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.DailySixTData
import com.obtenia.webviewlibrary.X5WebView

class ExpandToggleClickListener(private val outer: DailyItemBlock, private val rlvInner: RecyclerView, private val dailySixTData: DailySixTData, private val x5OuterBb: X5WebView) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        //点击块展开或收起
        if (rlvInner.visibility == View.GONE) {
            rlvInner.visibility = View.VISIBLE
            if (dailySixTData.url == null) {
                if (dailySixTData.text == null) {
                    return
                }
            }
            // Returning here keeps the web view hidden when there is nothing to show, for example
            // an empty url and a null text.
            if (dailySixTData.url.isNullOrEmpty()) {
                if (dailySixTData.text.isNullOrEmpty()) {
                    return
                }
            }
            x5OuterBb.visibility = View.VISIBLE
            if (!dailySixTData.url.isNullOrEmpty()) {
                // The web view is looked up again from the row's itemView by the same id as
                // x5OuterBb.
                val webView = outer.item.itemView!!.findViewById(R.id.x5OuterBb) as X5WebView
                webView.loadUrl(dailySixTData.url)
            } else {
                if (!dailySixTData.text.isNullOrEmpty()) {
                    val webView = outer.item.itemView!!.findViewById(R.id.x5OuterBb) as X5WebView
                    webView.loadDataWithBaseURL(null, dailySixTData.text, "text/html", "utf-8", null)
                }
            }
        } else {
            // The collapse path follows the expand path step for step, with the same early
            // returns, but sets both views to GONE.
            rlvInner.visibility = View.GONE
            if (dailySixTData.url == null) {
                if (dailySixTData.text == null) {
                    return
                }
            }
            if (dailySixTData.url.isNullOrEmpty()) {
                if (dailySixTData.text.isNullOrEmpty()) {
                    return
                }
            }
            x5OuterBb.visibility = View.GONE
            if (!dailySixTData.url.isNullOrEmpty()) {
                val webView = outer.item.itemView!!.findViewById(R.id.x5OuterBb) as X5WebView
                webView.loadUrl(dailySixTData.url)
            } else {
                if (!dailySixTData.text.isNullOrEmpty()) {
                    val webView = outer.item.itemView!!.findViewById(R.id.x5OuterBb) as X5WebView
                    webView.loadDataWithBaseURL(null, dailySixTData.text, "text/html", "utf-8", null)
                }
            }
        }
    }

}
