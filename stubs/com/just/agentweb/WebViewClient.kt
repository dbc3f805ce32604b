// Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: the WebViewClient the app subclasses; it blocks unknown schemes when AgentWeb says so and shows AgentWeb's error view when the main page fails to load.
package com.just.agentweb

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

open class WebViewClient : android.webkit.WebViewClient() {
    internal var agentWeb: AgentWeb? = null

    /** http/https open here; other schemes are dropped when intercepted or other apps are not allowed. */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url: Uri = request?.url ?: return false
        val scheme = url.scheme?.lowercase()
        if (scheme == "http" || scheme == "https") return false
        val web = agentWeb ?: return false
        // Unlike AgentWeb, which hands such links to another app (ASK asks the user first), DIRECT
        // and ASK here only leave them to the WebView.
        return web.interceptUnknownUrl || web.openOtherPageWays == DefaultWebClient.OpenOtherPageWays.DISALLOW
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        agentWeb?.onPageStarted()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        agentWeb?.onPageFinished()
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame == true) agentWeb?.onMainFrameError()
    }
}
