// Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: the WebChromeClient the app subclasses; it also moves AgentWeb's progress indicator (keep calling super.onProgressChanged).
package com.just.agentweb

import android.webkit.WebView

open class WebChromeClient : android.webkit.WebChromeClient() {
    internal var agentWeb: AgentWeb? = null

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        agentWeb?.onProgressChanged(newProgress)
    }
}
