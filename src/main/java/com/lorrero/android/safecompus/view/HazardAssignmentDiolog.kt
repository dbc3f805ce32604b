package com.lorrero.android.safecompus.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.webdetail.JavaScriptMe
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.obtenia.webviewlibrary.X5WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * 隐患指派弹窗：居中的白色卡片，标题"隐患指派"，里面用网页打开这条待办（eventId）的处理页面。
 * 网页通过 "android" 接口（JavaScriptMe）回调；指派完成、已被指派或提交后，首页收到 isClosedHazardAssignment 关闭本弹窗并刷新。
 * 学校平台用户与首页待办同一页面（带部门），中小学平台用户用中小学平台的待办页面。
 */
class HazardAssignmentDiolog(
    private val activity: Activity,
    private val eventId: String?
) : CenterPopupView(activity) {

    private var webView: X5WebView? = null

    override fun createImplView(): View {
        val card = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(6f).toFloat()
            }
        }
        val title = TextView(activity).apply {
            text = "隐患指派"
            setTextColor(Color.parseColor("#333333"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
            setPadding(0, dp(12f), 0, dp(12f))
        }
        card.addView(title, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        ))
        val web = X5WebView(activity)
        webView = web
        card.addView(web, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, (resources.displayMetrics.heightPixels * 0.6f).toInt()
        ))
        val width = (resources.displayMetrics.widthPixels * 0.9f).toInt()
        card.layoutParams = FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT)
        return card
    }

    override fun onCreate() {
        super.onCreate()
        val web = webView ?: return
        // 页面内的跳转都留在弹窗里
        web.webViewClient = WebViewClient()
        web.addJavascriptInterface(JavaScriptMe(activity, web), "android")
        web.loadUrl(assignUrl())
    }

    /**
     * 这条待办的处理页面地址；token 去掉 "Bearer " 前缀。
     */
    private fun assignUrl(): String {
        val token = UserTokenUtils().getHeadUserToken().replace("Bearer ", "").trim()
        val userInfo = UserInfoStore.getUserInfo()
        return if (userInfo != null) {
            "https://todo-portal.example/#/todoList?departmentId=" + (userInfo.departmentId ?: "") +
                    "&id=" + (eventId ?: "") + "&token=" + token
        } else {
            "https://todo-portal-two.example/#/middleTodoList?flag=1&departmentId=" +
                    "&id=" + (eventId ?: "") + "&token=" + token + "&flag=1"
        }
    }

    override fun onDestroy() {
        webView?.let {
            it.stopLoading()
            it.destroy()
        }
        webView = null
        super.onDestroy()
    }
}
