// Stand-in for the Alibaba live push SDK (com.alivc.live.AliLiveConfig), which no registry here serves: the settings of a live engine.
package com.alivc.live;

import android.graphics.Bitmap;

/**
 * Settings of a live engine; the engine works on a copy.
 */
public class AliLiveConfig {

    /** Account for artc:// pushes; must not be empty there. */
    public String accountId = "";
    public boolean audioOnly = false;
    public int videoFPS = 20;
    public AliLiveConstants.AliLiveVideoGopSize videoGopSize = AliLiveConstants.AliLiveVideoGopSize.AliLiveVideoGopSizeTwoSeconds;
    public boolean enableVideoEncoderHWAcceleration = true;
    public boolean enableVideoDecoderHWAcceleration = true;
    /** Bit 0 set: the app pre-processes the frames itself (no built-in beauty). */
    public int customPreProcessMode = 0;
    /** Sent instead of the camera while the push is paused; without it pausePush does nothing. */
    public Bitmap pauseImage;
    public AliLiveConstants.AliLiveCameraPosition cameraPosition = AliLiveConstants.AliLiveCameraPosition.AliLiveCameraPositionFront;
    public float zoom = 1.0f;
    public boolean flash = false;
    public AliLiveRTMPConfig rtmpConfig = new AliLiveRTMPConfig();

    public AliLiveConfig copy() {
        AliLiveConfig copy = new AliLiveConfig();
        copy.accountId = accountId;
        copy.audioOnly = audioOnly;
        copy.videoFPS = videoFPS;
        copy.videoGopSize = videoGopSize;
        copy.enableVideoEncoderHWAcceleration = enableVideoEncoderHWAcceleration;
        copy.enableVideoDecoderHWAcceleration = enableVideoDecoderHWAcceleration;
        copy.customPreProcessMode = customPreProcessMode;
        copy.pauseImage = pauseImage;
        copy.cameraPosition = cameraPosition;
        copy.zoom = zoom;
        copy.flash = flash;
        copy.rtmpConfig = rtmpConfig == null ? null : rtmpConfig.copy();
        return copy;
    }

    @Override
    public String toString() {
        return "AliLiveConfig{accountId=" + accountId + ", audioOnly=" + audioOnly + ", videoFPS=" + videoFPS
                + ", gop=" + videoGopSize + ", hwEncoder=" + enableVideoEncoderHWAcceleration
                + ", hwDecoder=" + enableVideoDecoderHWAcceleration + ", customPreProcessMode=" + customPreProcessMode
                + ", camera=" + cameraPosition + ", zoom=" + zoom + ", flash=" + flash + ", rtmp=" + rtmpConfig + "}";
    }
}
