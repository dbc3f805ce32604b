// Stand-in for the Aliyun player SDK (com.aliyun.player), which no registry here serves: a plain stand-in for the live/video player (nothing is decoded or drawn here). It keeps its source, surface and state in memory; prepare() without a source, or after release(), reports an error to the OnErrorListener.
package com.aliyun.player

import android.content.Context
import android.view.Surface
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.source.UrlSource

class AliPlayer internal constructor(val context: Context) : IPlayer {

    enum class State { IDLE, PREPARED, STARTED, STOPPED, RELEASED }

    override var isAutoPlay = false

    var dataSource: UrlSource? = null

    var scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT
        private set

    var surface: Surface? = null
        private set

    var state = State.IDLE
        private set

    private var onErrorListener: IPlayer.OnErrorListener? = null

    override fun setScaleMode(scaleMode: IPlayer.ScaleMode) {
        this.scaleMode = scaleMode
    }

    override fun setOnErrorListener(listener: IPlayer.OnErrorListener?) {
        onErrorListener = listener
    }

    override fun setSurface(surface: Surface?) {
        this.surface = surface
    }

    override fun surfaceChanged() {}

    /** 准备播放：有地址时进入 PREPARED（自动播放时直接 STARTED），否则回调错误。 */
    override fun prepare() {
        if (state == State.RELEASED) {
            onErrorListener?.onError(ErrorInfo(ErrorInfo.ERROR_RELEASED, "player released"))
            return
        }
        if (dataSource?.uri.isNullOrBlank()) {
            onErrorListener?.onError(ErrorInfo(ErrorInfo.ERROR_NO_SOURCE, "no data source"))
            return
        }
        state = if (isAutoPlay) State.STARTED else State.PREPARED
    }

    override fun stop() {
        if (state != State.RELEASED) state = State.STOPPED
    }

    override fun release() {
        state = State.RELEASED
        surface = null
        onErrorListener = null
    }
}
