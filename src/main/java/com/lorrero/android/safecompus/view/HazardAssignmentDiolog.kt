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
 * The hazard assignment popup: a white card titled "隐患指派" showing the web page that handles this to-do (eventId).
 * The page calls back through "android" (JavaScriptMe); when assigned, already assigned or submitted, the home gets isClosedHazardAssignment, closes it and reloads.
 * A school user gets the home to-do page (with the department), a platform user the platform's to-do page.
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
        // Links stay in the popup
        web.webViewClient = WebViewClient()
        web.addJavascriptInterface(JavaScriptMe(activity, web), "android")
        web.loadUrl(assignUrl())
    }

    /**
     * The to-do's page address, with the token less "Bearer ".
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
