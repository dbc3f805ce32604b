// Stand-in for the Aliyun player SDK (com.aliyun.player), which no registry here serves: a plain stand-in for the video player (no decoder here); the player interface with its scale modes and error listener.
package com.aliyun.player

import android.view.Surface
import com.aliyun.player.bean.ErrorInfo

interface IPlayer {
    enum class ScaleMode { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_TO_FILL }

    fun interface OnErrorListener {
        fun onError(errorInfo: ErrorInfo?)
    }

    var isAutoPlay: Boolean

    fun setScaleMode(scaleMode: ScaleMode)

    fun setOnErrorListener(listener: OnErrorListener?)

    fun setSurface(surface: Surface?)

    fun surfaceChanged()

    fun prepare()

    fun stop()

    fun release()
}
