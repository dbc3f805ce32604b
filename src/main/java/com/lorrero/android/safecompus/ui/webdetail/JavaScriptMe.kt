/*
 * Exposes Kotlin methods that page JavaScript can call through the WebView bridge, as
 * @JavascriptInterface marks them. A page can open the event history, close its host activity,
 * post true on the isClosedHazardAssignment LiveEventBus channel with a toast, or ask
 * DailyViewModel to reload its lists. Every method uses the context given to the constructor. The
 * view model is optional, and when it is null the reload methods do nothing.
 */
package com.lorrero.android.safecompus.ui.webdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.webkit.JavascriptInterface

import com.jeremyliao.liveeventbus.LiveEventBus
import com.just.agentweb.AgentWeb
import com.lorrero.android.safecompus.ui.eventhistory.EventHistoryActivity
import com.lorrero.android.safecompus.ui.main.daily.DailyViewModel
import com.lorrero.android.safecompus.utils.ToastHelper
import com.obtenia.webviewlibrary.X5WebView

class JavaScriptMe {
    private var mContext: Context? = null
    private var mWebView: X5WebView? = null
    private var mAgentWebView: AgentWeb? = null
    /**
     * Null when built with the two-argument constructor, and the reload calls below then do
     * nothing.
     */
    private var mViewModel: DailyViewModel? = null

    constructor(context: Context, webView: X5WebView?,  viewModel: DailyViewModel?) {
        mContext = context
        mWebView = webView
        mViewModel = viewModel
    }
    constructor(context: Context, webView: X5WebView?) {
        mContext = context
        mWebView = webView
    }
    constructor(context: Context,  webView: AgentWeb?,  viewModel: DailyViewModel?) {
        mContext = context
        mAgentWebView = webView
        mViewModel = viewModel
    }
    /**
     * Opens EventHistoryActivity and passes the page's argument under the eventId extra. Every
     * constructor sets mContext from a non-null parameter, so the !! holds.
     */
    @JavascriptInterface
    fun jsGoHistory(buickId:String) {
        var intent1 = Intent(mContext, EventHistoryActivity::class.java)
        intent1.putExtra("eventId", buickId)
        mContext!!.startActivity(intent1)
    }
    /**
     * Requires mContext to be an Activity; any other Context makes the cast throw
     * ClassCastException.
     */
    @JavascriptInterface
    fun jsFinish() {
        if (mContext == null) {
            throw NullPointerException("null cannot be cast to non-null type android.app.Activity")
        }
        ((mContext!!) as Activity).finish()
    }

    /**
     * All three of these handlers post true to listeners on isClosedHazardAssignment; only the
     * toast differs.
     */
    @JavascriptInterface
    fun jsAssignedOver() {
        if (mContext != null) {
            LiveEventBus.get<Boolean>("isClosedHazardAssignment").post(true)
            ToastHelper.showSuccessToast("成功！")
        }
    }

    @JavascriptInterface
    fun jsAlreadyDispose() {
        if (mContext != null) {
            Log.e("tag","===jsAlreadyDispose====")
            ToastHelper.showErrorToast("该项待办已经被指派！")
            LiveEventBus.get<Boolean>("isClosedHazardAssignment").post(true)
        }
    }

    @JavascriptInterface
    fun jsLose() {
        if (mContext != null) {
            LiveEventBus.get<Boolean>("isClosedHazardAssignment").post(true)
            ToastHelper.showSuccessToast("提交成功！")
        }
    }

    /**
     * Has the same effect as jsTurnOver: it refreshes both view-model lists, and nothing
     * login-specific happens in this class.
     */
    @JavascriptInterface
    fun toLogin() {
        if (mContext != null) {
            mViewModel?.getSixTData()
            mViewModel?.getDaiDealList()
        }
    }



    @JavascriptInterface
    fun jsTurnOver() {
        if (mContext != null) {
            mViewModel?.getSixTData()
            mViewModel?.getDaiDealList()
        }
    }


    /**
     * Ignores method and only prints a fixed line to standard output.
     */
    @JavascriptInterface
    fun getHotelData(method: String) {
        println("获取酒店的数据")
    }
}
