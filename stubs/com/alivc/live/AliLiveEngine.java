// Stand-in for the Alibaba live push SDK (com.alivc.live.AliLiveEngine), which no registry here serves: the engine API that the first commit's AliLiveEngineImpl implements.
package com.alivc.live;

/**
 * Live push engine: preview, push to rtmp:// or artc:// urls, subscribe artc:// streams, camera,
 * audio, background music and callbacks. The implementation is
 * com.alivc.live.core.AliLiveEngineImpl (new AliLiveEngineImpl(context, config)).
 */
public abstract class AliLiveEngine {

    /** Version of this stand-in, written in front of the engine's log lines. */
    private static final String SDK_VERSION = "standin-1.0";

    /**
     * A point of the preview, each coordinate 0..1 of the view's size.
     */
    public static class AliLivePoint {
        public float x;
        public float y;

        public AliLivePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public static String getSdkVersion() {
        // Always gives the fixed SDK_VERSION text, while the Alibaba live push SDK reports the
        // version of its own build.
        return SDK_VERSION;
    }

    // preview
    public abstract AliLiveRenderView createRenderView(boolean isOnTop);

    public abstract AliLiveError startPreview(AliLiveRenderView renderView);

    public abstract AliLiveError setPreviewMode(AliLiveConstants.AliLiveRenderMode mode,
            AliLiveConstants.AliLiveRenderMirrorMode mirror);

    public abstract AliLiveError stopPreview();

    public abstract int setDeviceOrientationMode(AliLiveConstants.AliLiveOrientationMode orientationMode);

    // push
    public abstract AliLiveError startPush(String url);

    public abstract AliLiveError stopPush();

    public abstract void pausePush();

    public abstract void resumePush();

    public abstract boolean isPublishing();

    public abstract String getPublishUrl();

    public abstract AliLiveConfig getAliLiveConfig();

    public abstract boolean isCameraOn();

    public abstract boolean isAudioOnly();

    // subscribe
    public abstract AliLiveError subscribeStream(String url);

    public abstract AliLiveError unSubscribeStream(String url);

    public abstract int renderRemoteStreamWithView(AliLiveRenderView renderView, String url);

    public abstract int renderRemoteStreamWithView(AliLiveRenderView renderView, String url,
            AliLiveConstants.AliLiveRenderMode mode, AliLiveConstants.AliLiveRenderMirrorMode mirror);

    // camera
    public abstract AliLiveError switchCamera();

    public abstract AliLiveConstants.AliLiveCameraPosition getCurrentCameraPosition();

    public abstract int setCameraZoom(float zoom, boolean flash);

    public abstract boolean isCameraFocusPointSupported();

    public abstract boolean isCameraExposurePointSupported();

    public abstract int setCameraFocusPoint(AliLivePoint point);

    public abstract int setCameraExposurePoint(AliLivePoint point);

    public abstract AliLiveBeautyManager getBeautyManager();

    public abstract void setVidePreProcessDelegate(AliLiveCallback.AliLiveVideoPreProcessCallback callback);

    // audio
    public abstract int setMute(boolean isMute);

    public abstract int enableSpeakerphone(boolean enabled);

    public abstract boolean isEnableSpeakerphone();

    public abstract int setRecordingVolume(int volume);

    public abstract int setPlayoutVolume(int volume);

    public abstract int enableEarBack(boolean enable);

    public abstract int setEarBackVolume(int volume);

    public abstract int setPicthValue(float pitch);

    public abstract int setReverbMode(AliLiveConstants.AliLiveReverbMode mode);

    public abstract int setVoiceChangerMode(AliLiveConstants.AliLiveVoiceChangerMode mode);

    // background music
    public abstract int playBGM(String targetFile, boolean cycleJoin, boolean replace);

    public abstract int stopBGM();

    public abstract int pauseBGM();

    public abstract int resumeBGM();

    public abstract int setBGMVolume(int volume);

    public abstract int getBGMDuration();

    public abstract int getBGMCurrentPosition();

    public abstract int setBGMPosition(int pos);

    // callbacks
    public abstract void setStatsCallback(AliLiveCallback.StatsCallback callback);

    public abstract void setRtsCallback(AliLiveCallback.RtsCallback callback);

    public abstract void setStatusCallback(AliLiveCallback.StatusCallback callback);

    public abstract void setNetworkCallback(AliLiveCallback.NetworkCallback callback);

    // logs and life
    public abstract int setLogDirPath(String path);

    public abstract void setLogLevel(AliLiveConstants.AliLiveLogLevel level);

    public abstract void destroy();
}
