// Stand-in for the Alibaba RTS player SDK (com.alivc.rtc), which no registry here serves: the player API that the first commit's AliRTSPlayerImpl implements.
package com.alivc.rtc;

/**
 * Player of one RTS stream: a listener for its events, one canvas to draw on, start, pause,
 * resume, stop, destroy, volume and mute.
 */
public abstract class AliRTSPlayer {

    /**
     * What to play; handed to the native player as it is.
     */
    public static class AliRTSPlayerConfig {
    }

    public abstract void setPlayerEventListener(AliRTSPlayerEventListener listener);

    public abstract int setPlayerCanvas(VideoCanvas.AliVideoCanvas canvas);

    public abstract int start(AliRTSPlayerConfig config);

    public abstract int pause();

    public abstract int resume();

    public abstract int stop();

    public abstract void destroy();

    public abstract int setVolume(int volume);

    public abstract int muteRemoteAudio(boolean mute);

    public abstract int muteRemoteVideo(boolean mute);
}
