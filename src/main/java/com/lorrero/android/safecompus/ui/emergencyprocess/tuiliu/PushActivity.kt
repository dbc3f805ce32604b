package com.lorrero.android.safecompus.ui.emergencyprocess.tuiliu

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.alivc.live.AliLiveConfig
import com.alivc.live.AliLiveConstants.AliLiveOrientationMode
import com.alivc.live.AliLiveEngine
import com.alivc.live.core.AliLiveEngineImpl
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.ui.emergencyprocess.EmergencyProcessMainActivity
import com.lorrero.android.safecompus.view.AudienceButtonListView
import com.lorrero.android.safecompus.view.OrientationDetector

/**
 * Emergency live push: previews the camera and pushes to the address the command screen gives (extra PUSHURL),
 * stopping on close. The bottom buttons (AudienceButtonListView) end it; OrientationDetector sets the picture's turn.
 */
class PushActivity : BaseActivity() {

    private var liveEngine: AliLiveEngine? = null
    private lateinit var orientationDetector: OrientationDetector

    override fun layoutRes() = R.layout.activity_push

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engine = AliLiveEngineImpl(this, AliLiveConfig())
        liveEngine = engine
        findViewById<AudienceButtonListView>(R.id.pushButtons).apply {
            setData(listOf("结束直播"))
            setClickListener { text, _ -> if (text == "结束直播") finish() }
        }
        orientationDetector = OrientationDetector(this)
        orientationDetector.setOrientationChangedListener {
            val angle = orientationDetector.orientation
            if (angle >= 0) engine.setDeviceOrientationMode(when (angle) {
                in 45 until 135 -> AliLiveOrientationMode.AliLiveOrientationModeLandscapeRight
                in 225 until 315 -> AliLiveOrientationMode.AliLiveOrientationModeLandscapeLeft
                else -> AliLiveOrientationMode.AliLiveOrientationModePortrait
            })
        }
        val renderView = engine.createRenderView(false)
        findViewById<FrameLayout>(R.id.flPushPreview).addView(renderView)
        engine.startPreview(renderView)

        val pushUrl = intent.getStringExtra(EmergencyProcessMainActivity.mPushUrl)
        if (pushUrl.isNullOrEmpty()) {
            // No push address yet: preview only.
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

    override fun onResume() {
        super.onResume()
        orientationDetector.enable()
    }

    override fun onPause() {
        orientationDetector.disable()
        super.onPause()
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
