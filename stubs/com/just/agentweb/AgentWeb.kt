// Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: only what the app calls. AgentWeb.with(..)…createAgentWeb().ready().get() puts an android.webkit.WebView (with a thin progress indicator and the given main-frame error view) into the given parent; urlLoader, webLifeCycle and handleKeyEvent drive that WebView.
package com.just.agentweb

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.ColorStateList
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

class AgentWeb private constructor(private val builder: AgentBuilder) {

    enum class SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    /** The created WebView */
    class WebCreator internal constructor(val webView: WebView)

    class UrlLoader internal constructor(private val webView: WebView) {
        fun loadUrl(url: String) {
            webView.loadUrl(url)
        }
    }

    inner class WebLifeCycle internal constructor() {
        fun onPause() {
            webView.onPause()
        }

        fun onResume() {
            webView.onResume()
        }

        /** Stops loading, removes and destroys the WebView. */
        fun onDestroy() {
            webView.stopLoading()
            (container.parent as? ViewGroup)?.removeView(container)
            webView.destroy()
        }
    }

    private val activity: Activity = builder.activity
    private val container = FrameLayout(activity)
    private val webView = WebView(activity)
    private var indicator: ProgressBar? = null
    private var errorView: View? = null
    private var mainFrameError = false

    val webCreator = WebCreator(webView)
    val urlLoader = UrlLoader(webView)
    val webLifeCycle = WebLifeCycle()

    internal val interceptUnknownUrl get() = builder.interceptUnknownUrl
    internal val openOtherPageWays get() = builder.openOtherPageWays

    init {
        setUpSettings()
        container.addView(webView, FrameLayout.LayoutParams(-1, -1))
        if (builder.indicatorColor != null) {
            val density = activity.resources.displayMetrics.density
            indicator = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
                max = 100
                progressTintList = ColorStateList.valueOf(builder.indicatorColor!!)
                visibility = View.GONE
            }
            container.addView(indicator, FrameLayout.LayoutParams(-1, (builder.indicatorHeightDp * density + 0.5f).toInt()))
        }
        val chromeClient = builder.webChromeClient ?: WebChromeClient()
        chromeClient.agentWeb = this
        webView.webChromeClient = chromeClient
        val viewClient = builder.webViewClient ?: WebViewClient()
        viewClient.agentWeb = this
        webView.webViewClient = viewClient
        builder.parent.addView(container, builder.layoutParams ?: ViewGroup.LayoutParams(-1, -1))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpSettings() {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            if (builder.securityType == SecurityType.STRICT_CHECK) {
                // Strict mode: pages cannot read local files
                allowFileAccess = false
                allowContentAccess = false
                @Suppress("DEPRECATION")
                allowFileAccessFromFileURLs = false
                @Suppress("DEPRECATION")
                allowUniversalAccessFromFileURLs = false
            }
        }
    }

    /** Back key: goes back and returns true when the page can. */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    internal fun onProgressChanged(progress: Int) {
        val bar = indicator ?: return
        bar.progress = progress
        bar.visibility = if (progress in 0..99) View.VISIBLE else View.GONE
    }

    internal fun onPageStarted() {
        mainFrameError = false
    }

    internal fun onPageFinished() {
        if (!mainFrameError) errorView?.visibility = View.GONE
    }

    /** Main frame error: covers it with an error page whose button reloads. */
    internal fun onMainFrameError() {
        mainFrameError = true
        val layoutRes = builder.errorLayoutRes ?: return
        val view = errorView ?: LayoutInflater.from(activity).inflate(layoutRes, container, false).also { view ->
            container.addView(view, FrameLayout.LayoutParams(-1, -1))
            val clickView = builder.errorClickViewId?.let { view.findViewById<View>(it) } ?: view
            clickView.setOnClickListener {
                view.visibility = View.GONE
                webView.reload()
            }
            errorView = view
        }
        view.visibility = View.VISIBLE
    }

    class AgentBuilder internal constructor(internal val activity: Activity) {
        internal lateinit var parent: ViewGroup
        internal var layoutParams: ViewGroup.LayoutParams? = null
        internal var indicatorColor: Int? = null
        internal var indicatorHeightDp = 2
        internal var interceptUnknownUrl = false
        internal var errorLayoutRes: Int? = null
        internal var errorClickViewId: Int? = null
        internal var securityType = SecurityType.DEFAULT_CHECK
        internal var openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK
        internal var webChromeClient: WebChromeClient? = null
        internal var webViewClient: WebViewClient? = null

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams): AgentBuilder = apply {
            this.parent = parent
            this.layoutParams = layoutParams
        }

        /** The progress bar on top: colour and height (dp). */
        fun useDefaultIndicator(color: Int, heightDp: Int): AgentBuilder = apply {
            indicatorColor = color
            indicatorHeightDp = heightDp
        }

        /** Links other than http/https are not opened. */
        fun interceptUnkownUrl(): AgentBuilder = apply { interceptUnknownUrl = true }

        fun setMainFrameErrorView(layoutRes: Int, clickViewId: Int): AgentBuilder = apply {
            errorLayoutRes = layoutRes
            errorClickViewId = clickViewId
        }

        fun setSecurityType(type: SecurityType): AgentBuilder = apply { securityType = type }

        fun setOpenOtherPageWays(ways: DefaultWebClient.OpenOtherPageWays): AgentBuilder = apply { openOtherPageWays = ways }

        fun setWebChromeClient(client: WebChromeClient?): AgentBuilder = apply { webChromeClient = client }

        fun setWebViewClient(client: WebViewClient?): AgentBuilder = apply { webViewClient = client }

        fun createAgentWeb(): PreAgentWeb {
            check(::parent.isInitialized) { "setAgentWebParent must be called first" }
            return PreAgentWeb(AgentWeb(this))
        }
    }

    class PreAgentWeb internal constructor(private val agentWeb: AgentWeb) {
        /**
         * ready() does nothing here, because everything is set up when createAgentWeb builds the
         * AgentWeb; the library does its setting-up in ready() instead.
         */
        fun ready(): PreAgentWeb = this

        fun get(): AgentWeb = agentWeb
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): AgentBuilder = AgentBuilder(activity)

        @JvmStatic
        fun with(fragment: Fragment): AgentBuilder = AgentBuilder(fragment.requireActivity())
    }
}
