package com.lorrero.android.safecompus.view

import android.content.Context
import android.media.MediaRecorder
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatButton
import java.io.File

/**
 * 按住说话的录音按钮：按下开始录音（AAC，存在应用缓存目录），松开结束并回调文件路径和时长；
 * 手指上滑超过按钮高度后松开则取消，删除录音；不足 1 秒的录音丢弃。
 */
class RecordButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    /** 录音结束的回调：audioPath 录音文件，time 时长（秒） */
    fun interface OnFinishedRecordListener {
        fun onFinishedRecord(audioPath: String, time: Int)
    }

    private var listener: OnFinishedRecordListener? = null
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startTime = 0L
    private var willCancel = false

    init {
        text = TEXT_NORMAL
        isAllCaps = false
    }

    fun setOnFinishedRecordListener(listener: OnFinishedRecordListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                willCancel = false
                text = TEXT_RECORDING
                startRecord()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                willCancel = event.y < -height
                text = if (willCancel) TEXT_CANCEL else TEXT_RECORDING
                return true
            }
            MotionEvent.ACTION_UP -> {
                isPressed = false
                text = TEXT_NORMAL
                finishRecord(cancel = willCancel)
                performClick()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                text = TEXT_NORMAL
                finishRecord(cancel = true)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    private fun startRecord() {
        val target = File(context.cacheDir, "record_${System.currentTimeMillis()}.aac")
        file = target
        startTime = System.currentTimeMillis()
        try {
            @Suppress("DEPRECATION")
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(target.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            recorder?.release()
            recorder = null
        }
    }

    private fun finishRecord(cancel: Boolean) {
        val r = recorder
        recorder = null
        try {
            r?.stop()
        } catch (e: RuntimeException) {
            // 录音太短时 stop 会抛异常，按取消处理
        }
        r?.release()
        val target = file ?: return
        file = null
        val seconds = ((System.currentTimeMillis() - startTime) / 1000).toInt()
        if (cancel || r == null || seconds < 1) {
            target.delete()
            return
        }
        listener?.onFinishedRecord(target.absolutePath, seconds)
    }

    companion object {
        private const val TEXT_NORMAL = "按住 说话"
        private const val TEXT_RECORDING = "松开 结束"
        private const val TEXT_CANCEL = "松开手指，取消发送"
    }
}
