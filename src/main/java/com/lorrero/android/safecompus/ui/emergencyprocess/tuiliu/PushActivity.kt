package com.lorrero.android.safecompus.ui.emergencyprocess.tuiliu

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.alivc.live.AliLiveConfig
import com.alivc.live.AliLiveEngine
import com.alivc.live.core.AliLiveEngineImpl
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.ui.emergencyprocess.EmergencyProcessMainActivity

/**
 * 应急直播推流：预览摄像头并推到应急指挥页给出的地址（extra PUSHURL），关闭页面时停止推流。
 */
class PushActivity : BaseActivity() {

    private var liveEngine: AliLiveEngine? = null

    override fun layoutRes() = R.layout.activity_push

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tvPushClose).setOnClickListener { finish() }

        val engine = AliLiveEngineImpl(this, AliLiveConfig())
        liveEngine = engine
        val renderView = engine.createRenderView(false)
        findViewById<FrameLayout>(R.id.flPushPreview).addView(renderView)
        engine.startPreview(renderView)

        val pushUrl = intent.getStringExtra(EmergencyProcessMainActivity.mPushUrl)
        if (pushUrl.isNullOrEmpty()) {
            // 推流地址还没取到：只保留预览。
            showErrorToast("暂无推流地址")
            return
        }
        val error = engine.startPush(pushUrl)
        if (error != null) {
            showErrorToast("直播推流失败：" + error.errorDescription)
        } else {
            findViewById<TextView>(R.id.tvPushState).text = "直播中"
        }
    }

    override fun onDestroy() {
        liveEngine?.apply {
            if (isPublishing) stopPush()
            stopPreview()
            destroy()
        }
        liveEngine = null
        super.onDestroy()
    }
}
