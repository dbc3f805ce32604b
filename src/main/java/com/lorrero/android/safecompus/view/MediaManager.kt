package com.lorrero.android.safecompus.view

import android.media.AudioAttributes
import android.media.MediaPlayer

/**
 * 语音消息的播放：同一时间只播一条。
 */
object MediaManager {

    private var mediaPlayer: MediaPlayer? = null
    private var isPause = false

    /**
     * 播放 path 指向的音频（本地路径或网址），播完回调 onCompletion。
     */
    @JvmStatic
    fun playSound(path: String, onCompletion: MediaPlayer.OnCompletionListener?) {
        val player = mediaPlayer ?: MediaPlayer().also { created ->
            created.setOnErrorListener { mp, _, _ ->
                mp.reset()
                false
            }
            mediaPlayer = created
        }
        player.reset()
        try {
            player.setAudioAttributes(
                AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
            )
            player.setOnCompletionListener(onCompletion)
            player.setDataSource(path)
            player.prepare()
            player.start()
            isPause = false
        } catch (e: Exception) {
            player.reset()
        }
    }

    @JvmStatic
    fun pause() {
        val player = mediaPlayer ?: return
        if (player.isPlaying) {
            player.pause()
            isPause = true
        }
    }

    @JvmStatic
    fun resume() {
        val player = mediaPlayer ?: return
        if (isPause) {
            player.start()
            isPause = false
        }
    }

    /**
     * 停止正在播放的语音，播放器回到初始状态，可以再播下一条。
     */
    @JvmStatic
    fun reset() {
        val player = mediaPlayer ?: return
        try {
            if (player.isPlaying) {
                player.stop()
            }
        } catch (e: IllegalStateException) {
        }
        player.reset()
        isPause = false
    }

    /**
     * 释放播放器（页面销毁时调用）。
     */
    @JvmStatic
    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
        isPause = false
    }
}
