/*
 * Callback contract for background music controls: play, pause, resume and stop, loop and push
 * switches that send the name and both flags again, plus volume and seek.
 */
package com.lorrero.android.safecompus.listener;

/**
 * 声音采集点击时件处理接口
 *
 */

public interface BGMClickListener {

    void onResumeClick();

    void onPauseClick();

    /**
     * 播放
     *
     * @param musicName  音乐名称
     * @param loop       是否循环
     * @param earMonitor 是否耳返
     */
    void onPlayClick(String musicName, boolean loop, boolean earMonitor);

    void onStopClick();

    void onLoopSwitchChanged(String musicName, boolean loop, boolean earMonitor);

    void onPushSwitchChanged(String musicName, boolean loop, boolean earMonitor);

    void onVolume(int volume);

    void onSeek(int seek);
}
