// Stand-in for AppUpdate (com.azhon.appupdate), which no registry here serves: only what the app calls. download() shows the update dialog (image, version, description, 立即更新 and, unless forced, 取消) and reports the button to the configuration's OnButtonClickListener; it downloads nothing (plain stand-in for the download service).
package com.azhon.appupdate.manager

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.listener.OnButtonClickListener
import java.lang.ref.WeakReference

class DownloadManager private constructor() {

    private var contextRef: WeakReference<Context>? = null
    private var apkName = ""
    private var apkUrl = ""
    private var apkDescription = ""
    /**
     * smallIcon is stored but never read here; in AppUpdate it is the small icon of the download
     * notification.
     */
    private var smallIcon = -1
    private var apkVersionCode = Int.MIN_VALUE
    private var apkVersionName = ""
    private var configuration = UpdateConfiguration()

    /** The dialog the last download() showed. */
    var dialog: AlertDialog? = null
        private set

    fun setApkName(apkName: String): DownloadManager = apply { this.apkName = apkName }

    fun setApkUrl(apkUrl: String): DownloadManager = apply { this.apkUrl = apkUrl }

    fun setApkDescription(apkDescription: String): DownloadManager = apply { this.apkDescription = apkDescription }

    fun setSmallIcon(smallIcon: Int): DownloadManager = apply { this.smallIcon = smallIcon }

    fun setApkVersionCode(apkVersionCode: Int): DownloadManager = apply { this.apkVersionCode = apkVersionCode }

    fun setApkVersionName(apkVersionName: String): DownloadManager = apply { this.apkVersionName = apkVersionName }

    fun setConfiguration(configuration: UpdateConfiguration): DownloadManager = apply { this.configuration = configuration }

    /** Shows the update dialog; downloads nothing. */
    fun download() {
        val context = contextRef?.get() ?: return
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        val config = configuration
        if (config.isEnableLog) Log.d(TAG, "download: name=$apkName url=$apkUrl version=$apkVersionName($apkVersionCode)")
        val listener = config.buttonClickListener

        val density = context.resources.displayMetrics.density
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = (20 * density).toInt()
            setPadding(padding, padding, padding, 0)
        }
        if (config.dialogImage != -1) {
            content.addView(ImageView(context).apply {
                setImageResource(config.dialogImage)
                adjustViewBounds = true
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        content.addView(TextView(context).apply {
            text = if (apkVersionName.isNotEmpty()) "发现新版本 v$apkVersionName" else "发现新版本"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            setTextColor(Color.parseColor("#333333"))
            setPadding(0, (12 * density).toInt(), 0, (8 * density).toInt())
        })
        content.addView(TextView(context).apply {
            text = apkDescription
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(Color.parseColor("#666666"))
        })

        val builder = AlertDialog.Builder(context)
            .setView(content)
            .setCancelable(!config.isForcedUpgrade)
            .setPositiveButton("立即更新") { _, _ -> listener?.onButtonClick(OnButtonClickListener.UPDATE) }
        if (!config.isForcedUpgrade) {
            builder.setNegativeButton("取消") { _, _ -> listener?.onButtonClick(OnButtonClickListener.CANCEL) }
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // The configured colours belong to the update button alone.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.apply {
            config.dialogButtonTextColor?.let { setTextColor(it) }
            config.dialogButtonColor?.let { setBackgroundColor(it) }
        }
        this.dialog = dialog
    }

    companion object {
        private const val TAG = "AppUpdate"
        private val instance = DownloadManager()

        /** Singleton; each call takes the new context (weakly held). */
        @JvmStatic
        fun getInstance(context: Context): DownloadManager = instance.apply { contextRef = WeakReference(context) }
    }
}
