// Stand-in for the Aliyun player SDK (com.aliyun.player), which no registry here serves: a plain stand-in for the live/video player (nothing is decoded or drawn here). It keeps its source in memory; prepare() without a source, or after release(), reports an error to the OnErrorListener.
package com.aliyun.player

import android.content.Context
import android.view.Surface
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.source.UrlSource

class AliPlayer internal constructor(val context: Context) : IPlayer {

    /**
     * isAutoPlay is only stored here; in the Aliyun player, true starts playback as soon as the
     * source is prepared, while this prepare() starts nothing.
     */
    override var isAutoPlay = false

    var dataSource: UrlSource? = null

    private var released = false

    private var onErrorListener: IPlayer.OnErrorListener? = null

    override fun setScaleMode(scaleMode: IPlayer.ScaleMode) {}

    override fun setOnErrorListener(listener: IPlayer.OnErrorListener?) {
        onErrorListener = listener
    }

    override fun setSurface(surface: Surface?) {}

    override fun surfaceChanged() {}

    /** An error without a source or after release(). */
    override fun prepare() {
        if (released) {
            onErrorListener?.onError(ErrorInfo(ErrorInfo.ERROR_RELEASED, "player released"))
            return
        }
        if (dataSource?.uri.isNullOrBlank()) {
            onErrorListener?.onError(ErrorInfo(ErrorInfo.ERROR_NO_SOURCE, "no data source"))
        }
    }

    override fun stop() {}

    override fun release() {
        released = true
        onErrorListener = null
    }
}
