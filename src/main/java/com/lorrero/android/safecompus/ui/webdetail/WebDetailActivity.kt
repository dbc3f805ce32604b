/*
 * Hosts an AgentWeb page inside webContainer and keeps navigation to the hosts returned by
 * whiteHostList(). The starting URL comes from the WEB_URL extra and is kept only if its host is
 * on that list; otherwise a fixed fallback page loads. Links inside the page are checked against
 * the same list. The title bar takes its text from WEB_NAME and is hidden when IS_SHOW is present.
 * initData creates the single agentWeb instance, which then receives back-key handling and the
 * activity's pause, resume and destroy events.
 */
package com.lorrero.android.safecompus.ui.webdetail

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout

import com.gyf.immersionbar.ImmersionBar
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.core.whiteHostList
import com.lorrero.android.safecompus.model.store.SettingsStore
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite

class WebDetailActivity : BaseActivity() {
    private var agentWeb: AgentWeb? = null

    override fun layoutRes(): Int {
        return R.layout.activity_web_details
    }

    /**
     * Uses the primary colour for the status bar with light status text, and fitsSystemWindows
     * keeps the page below it.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        initData()
    }

    /**
     * Builds agentWeb, tunes the WebView settings and registers the JavaScript bridge, then loads
     * the page. The bridge is added before loadUrl, so the first page can already call it.
     */
    private fun initData() {
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<FrameLayout>(R.id.webContainer), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator(getColor(R.color.textColorPrimary), 2)
            .interceptUnkownUrl() //拦截找不到相关页面的Url
            .setMainFrameErrorView(R.layout.include_reload, R.id.btnReload) //自定义错误页面
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW) //不允许打开其他应用
            .setWebChromeClient(object : WebChromeClient() {
                // Copies each page title to the activity's own title through setTitle, not to the
                // custom title bar.
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    setTitle(title)
                    super.onReceivedTitle(view, title)
                }


                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    // Page console output goes to logcat at debug level under the
                    // WebDetailActivity tag.
                    Log.d("WebDetailActivity", consoleMessage?.message().toString())
                    return super.onConsoleMessage(consoleMessage)
                }
            })
            .setWebViewClient(object : WebViewClient() {
                // 只允许白名单内的域名在当前WebView中加载
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // Returning true keeps the URL out of this WebView, so a link to a host not in
                    // whiteHostList() does not load here. Whitelisted hosts return false and load
                    // in place.
                    return !(whiteHostList().contains(request?.url?.host))
                }

                override fun onPageFinished(view: WebView?, url: String?) {

                    super.onPageFinished(view, url)
                }


            })
            .createAgentWeb()
            .ready()
            .get()
        // Runs only if AgentWeb produced a WebView. If it did not, the settings and the bridge are
        // skipped, but the load below still goes through agentWeb.
        agentWeb?.webCreator?.webView?.let {
            it.overScrollMode = View.OVER_SCROLL_NEVER

            val setting = it.settings
            setting.javaScriptCanOpenWindowsAutomatically = false //不允许打开新窗口

            setting.loadsImagesAutomatically = true //支持自动加载图片
            setting.useWideViewPort = true //将图片调整到适合webview的大小，关键属性
            setting.loadWithOverviewMode = true //缩放至屏幕的大小

            // With no cache, each visit fetches the page from the network.
            setting.cacheMode = WebSettings.LOAD_NO_CACHE//关闭webview中缓存
            // Text scaling follows the zoom value stored in SettingsStore.
            setting.textZoom = SettingsStore.getWebTextZoom()
            // 为这个WebView添加了一个JavaScript接口，名字为"android"，对应的类为JavaScriptMe
            it.addJavascriptInterface(JavaScriptMe(this, this.agentWeb, null), "android")
        }
        // A missing extra, or one whose host is not on the list, becomes null here, so the
        // fallback page below loads instead.
        val webUrl = intent?.getStringExtra(WEB_URL)?.takeIf { whiteHostList().contains(Uri.parse(it).host) }
        agentWeb?.urlLoader?.loadUrl(webUrl ?: "http://cdn.example/static/templates/building.html")
    }

    private fun initTitle() {
        // Any non-null IS_SHOW value hides the title bar; the value itself is never read.
        if(intent.getStringExtra(IS_SHOW)!=null){
            findViewById<DefaultTopTitleBarWhite>(R.id.webDetailTitle).visibility = View.GONE
        }else{
            findViewById<DefaultTopTitleBarWhite>(R.id.webDetailTitle).visibility = View.VISIBLE
            findViewById<DefaultTopTitleBarWhite>(R.id.webDetailTitle)
                .setCenterTitleText(intent.getStringExtra(WEB_NAME))
                .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
                .setLeftClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        finish()
                    }
                })

        }
    }


    /**
     * When AgentWeb consumes the key it returns true and the activity never sees it. Otherwise the
     * normal handling applies, such as finishing on back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (agentWeb?.handleKeyEvent(keyCode, event) == true) return true
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Forwards pause and resume to the WebView before the superclass call, so the page pauses and
     * resumes with the screen.
     */
    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    /**
     * Lets AgentWeb tear down its WebView before the activity itself is destroyed.
     */
    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    /**
     * Callers put the page address under WEB_URL and the title text under WEB_NAME, and any value
     * under IS_SHOW hides the title bar.
     */
    companion object {
        // intent key
        const val WEB_URL = "web_url"
        const val WEB_NAME = "web_name"
        const val IS_SHOW = "is_show"
    }
}
