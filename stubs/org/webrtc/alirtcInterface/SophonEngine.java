// Stand-in for the Alibaba RTC SDK (org.webrtc.alirtcInterface.SophonEngine), which no registry here serves: no native engine, camera or network, only what AliLiveEngineImpl and its controllers call.
package org.webrtc.alirtcInterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The RTC engine without its native part: every call answers with success, and the join, leave,
 * publish and RTMP push results the live engine waits for come back on the main thread. No media
 * is captured or sent, and nothing can be subscribed: there is no streaming server here.
 */
public class SophonEngine {

    /** RTMP push events, reported through {@link RtmpPushObserver}. */
    public static final int RTMP_PUSH_STARTED = -268236543;
    public static final int RTMP_PUSH_STOPPED = -268236542;

    /**
     * Events of the engine's RTMP pusher.
     */
    public interface RtmpPushObserver {
        void onRtmpPushEvent(int code, String message);
    }

    private final SophonEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed = false;
    private volatile RtmpPushObserver rtmpObserver;
    private ALI_RTC_INTERFACE.AliRTCCameraType captureType = ALI_RTC_INTERFACE.AliRTCCameraType.AliRTCCameraFront;

    private SophonEngine(SophonEventListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the engine; extras is the JSON of creation parameters, which nothing here needs.
     */
    public static SophonEngine create(Context context, String extras, SophonEventListener listener) {
        return new SophonEngine(listener);
    }

    /**
     * Runs an event on the main thread, unless the engine is destroyed by then.
     */
    private void post(final Runnable event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    event.run();
                }
            }
        });
    }

    public int joinChannel(ALI_RTC_INTERFACE.AuthInfo info, String name) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onJoinChannelResult(0);
            }
        });
        return 0;
    }

    public int leaveChannel() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLeaveChannelResult(0);
            }
        });
        return 0;
    }

    public int publish(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPublishResult(0, url);
            }
        });
        return 0;
    }

    public int unpublish() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUnpublishResult(0, null);
            }
        });
        return 0;
    }

    public void setRtmpPushObserver(RtmpPushObserver observer) {
        rtmpObserver = observer;
    }

    private void reportRtmp(final int code, final String message) {
        final RtmpPushObserver observer = rtmpObserver;
        if (observer == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    observer.onRtmpPushEvent(code, message);
                }
            }
        });
    }

    /** Reported as started; nothing is sent. */
    public int startLiveStreaming(String url, int fps, int gopSeconds, int initBitrate, int minBitrate,
            int targetBitrate, int retryCount, int retryIntervalMs) {
        reportRtmp(RTMP_PUSH_STARTED, url);
        return 0;
    }

    public int stopLiveStreaming() {
        reportRtmp(RTMP_PUSH_STOPPED, null);
        return 0;
    }

    public synchronized int switchCramer() {
        captureType = captureType == ALI_RTC_INTERFACE.AliRTCCameraType.AliRTCCameraFront
                ? ALI_RTC_INTERFACE.AliRTCCameraType.AliRTCCameraBack
                : ALI_RTC_INTERFACE.AliRTCCameraType.AliRTCCameraFront;
        return 0;
    }

    public synchronized ALI_RTC_INTERFACE.AliRTCCameraType getCaptureType() {
        return captureType;
    }

    // Settings with nothing to act on here: each answers with success.

    public int SetChannelProfile(ALI_RTC_INTERFACE.AliRTCSDK_Channel_Profile profile) { return 0; }

    public int setAvConf(String conf) { return 0; }

    public int startPreview() { return 0; }

    public int stopPreview() { return 0; }

    public int addLocalDisplayWindow(ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type type,
            ALI_RTC_INTERFACE.AliRendererConfig config) { return 0; }

    public int updateDisplayWindow(ALI_RTC_INTERFACE.AliRendererConfig config) { return 0; }

    public int removeLocalDisplayWindow(ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type type) { return 0; }

    public int addRemoteDisplayWindow(String callId, ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type type,
            ALI_RTC_INTERFACE.AliRendererConfig config) { return 0; }

    public int removeRemoteDisplayWindow(String callId, ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type type) { return 0; }

    public void RegisterTexturePreObserver(String id, ALI_RTC_INTERFACE.AliTextureObserver observer) { }

    public void UnRegisterTexturePreObserver(String id) { }

    public void RegisterPreprocessVideoObserver(ALI_RTC_INTERFACE.AliDetectObserver observer) { }

    public void UnRegisterPreprocessVideoObserver() { }

    public int enableBeautyFace(boolean enable, float whitening, float smoothness) { return 0; }

    public int setDeviceOrientationMode(ALI_RTC_INTERFACE.Ali_RTC_Device_Orientation_Mode mode) { return 0; }

    public int setCameraZoom(float zoom) { return 0; }

    public int setFlash(boolean flash) { return 0; }

    public boolean isCameraSupportFocusPoint() { return true; }

    public boolean isCameraSupportExposurePoint() { return true; }

    public int setCameraFocusPoint(float x, float y) { return 0; }

    public int setCameraExposurePoint(float x, float y) { return 0; }

    public int setPauseImage(byte[] image, int width, int height) { return 0; }

    public int pausePushImage() { return 0; }

    public int pauseResume() { return 0; }

    public int enableLocalAudio(boolean enable) { return 0; }

    public int enableRemoteAudio(String callId, boolean enable) { return 0; }

    public int selectSpeakePhone(boolean enable) { return 0; }

    public int setRecordingVolume(int volume) { return 0; }

    public int setPlayoutVolume(int volume) { return 0; }

    public int EnableEarBack(boolean enable) { return 0; }

    public int SetEarBackVolume(int volume) { return 0; }

    public int setAudioEffectPitchValue(float value) { return 0; }

    public int setAudioEffectReverbMode(ALI_RTC_INTERFACE.AliRTCSDK_AudioEffect_Reverb_Mode mode) { return 0; }

    public int setAudioEffectVoiceChangerMode(ALI_RTC_INTERFACE.AliRTCSDK_AudioEffect_Voice_Changer_Mode mode) { return 0; }

    public int startAudioAccompany(String fileName, boolean onlyLocalPlay, boolean replaceMic, int loopCycles) { return 0; }

    public int stopAudioAccompany() { return 0; }

    public int PauseAudioMixing() { return 0; }

    public int ResumeAudioMixing() { return 0; }

    public int setAudioAccompanyVolume(int volume) { return 0; }

    public long GetAudioAccompanyDuration() { return 0; }

    public long GetAudioAccompanyCurrentPosition() { return 0; }

    public int SetAudioAccompanyPosition(int pos) { return 0; }

    public int notifyRemotePublishExternal(String url) { return 0; }

    public int notifyRemoteLeaveExternal(String url) { return 0; }

    public int subscribe(String userId, ALI_RTC_INTERFACE.AliSubscribeConfig config) { return 0; }

    public int unsubscribe(String userId) { return 0; }

    public int setLogDirPath(String path) { return 0; }

    public void changeLogLevel(ALI_RTC_INTERFACE.AliRTCLogLevel level) { }

    /** No further events are sent. */
    public void destory() {
        destroyed = true;
    }
}
