// Stand-in for the Alibaba RTC SDK (org.webrtc.alirtcInterface.SophonEngine), which no registry here serves: no native engine, camera or network, only what AliLiveEngineImpl and its controllers call.
package org.webrtc.alirtcInterface;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.utils.AlivcLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The RTC engine without its native part. It keeps the state the callers set (channel, preview,
 * display windows, published url, mute, volumes, audio effects, camera, background music) and
 * answers with the events the real engine sends, on the main thread. No media is captured or
 * sent: there is no camera, microphone or streaming server here. RTS streams published by one
 * engine of this process can be subscribed by another one of the same process, which is the
 * only "server" there is.
 */
public class SophonEngine {

    private static final String TAG = "SophonEngine";

    /** RTMP push events, reported through {@link RtmpPushObserver}. */
    public static final int RTMP_PUSH_STARTED = -268236543;
    public static final int RTMP_PUSH_STOPPED = -268236542;
    public static final int RTMP_PUSH_INVALID_ADDRESS = 805439749;
    public static final int RTMP_PUSH_INVALID_STATE = 805439745;

    /** Video track values of onFirstVideoFrameDraw / onFirstPacketReceived. */
    public static final int VIDEO_TRACK_NO = 0;
    public static final int VIDEO_TRACK_CAMERA = 1;

    /** Labels of the streams this engine publishes, as set at creation. */
    private static final String DEFAULT_VIDEO_LABEL = "rts video";
    private static final String DEFAULT_AUDIO_LABEL = "rts audio";

    /**
     * Events of the engine's RTMP pusher.
     */
    public interface RtmpPushObserver {
        void onRtmpPushEvent(int code, String message);
    }

    // RTS streams published by the engines of this process: url -> publisher
    private static final Map<String, PublisherInfo> PUBLISHED_STREAMS = new HashMap<>();
    private static final List<SophonEngine> ENGINES = new ArrayList<>();

    private final Context context;
    private final SophonEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed = false;

    // creation parameters
    private final String accountId;
    private final String videoLabel;
    private final String audioLabel;
    private String logDirPath;
    private ALI_RTC_INTERFACE.AliRTCLogLevel logLevel = ALI_RTC_INTERFACE.AliRTCLogLevel.AliRTCLogLevelInfo;
    private String avConf;

    // channel
    private boolean joined = false;
    private ALI_RTC_INTERFACE.AuthInfo authInfo;
    private ALI_RTC_INTERFACE.AliRTCSDK_Channel_Profile channelProfile =
            ALI_RTC_INTERFACE.AliRTCSDK_Channel_Profile.AliRTCSDK_Communication;

    // camera and preview
    private boolean previewing = false;
    private boolean firstLocalFrameReported = false;
    private ALI_RTC_INTERFACE.AliRendererConfig localWindow;
    private final Map<String, ALI_RTC_INTERFACE.AliRendererConfig> remoteWindows = new HashMap<>();
    private ALI_RTC_INTERFACE.AliRTCCameraType captureType = ALI_RTC_INTERFACE.AliRTCCameraType.AliRTCCameraFront;
    private ALI_RTC_INTERFACE.Ali_RTC_Device_Orientation_Mode orientationMode =
            ALI_RTC_INTERFACE.Ali_RTC_Device_Orientation_Mode.Ali_RTC_Device_Orientation_0;
    private float zoom = 1.0f;
    private boolean flash = false;
    private float[] focusPoint;
    private float[] exposurePoint;
    private boolean beautyOn = false;
    private float beautyWhitening = 0f;
    private float beautySmoothness = 0f;
    private String textureObserverId;
    private ALI_RTC_INTERFACE.AliTextureObserver textureObserver;
    private ALI_RTC_INTERFACE.AliDetectObserver detectObserver;

    // pause image
    private byte[] pauseImage;
    private int pauseImageWidth;
    private int pauseImageHeight;
    private boolean pushingPauseImage = false;

    // audio
    private boolean localAudioEnabled = true;
    private final Map<String, Boolean> remoteAudioEnabled = new HashMap<>();
    private boolean speakerphone = true;
    private int recordingVolume = 100;
    private int playoutVolume = 100;
    private boolean earBack = false;
    private int earBackVolume = 100;
    private float pitch = 1.0f;
    private ALI_RTC_INTERFACE.AliRTCSDK_AudioEffect_Reverb_Mode reverbMode =
            ALI_RTC_INTERFACE.AliRTCSDK_AudioEffect_Reverb_Mode.AliRTCSDK_AudioEffect_Reverb_Off;
    private ALI_RTC_INTERFACE.AliRTCSDK_AudioEffect_Voice_Changer_Mode voiceChangerMode =
            ALI_RTC_INTERFACE.AliRTCSDK_AudioEffect_Voice_Changer_Mode.AliRTCSDK_AudioEffect_Voice_Changer_Off;

    // background music
    private String bgmFile;
    private boolean bgmPlaying = false;
    private boolean bgmPaused = false;
    private int bgmVolume = 100;
    private long bgmDuration = 0;
    private long bgmPosition = 0;
    private long bgmResumedAt = 0;
    private int bgmPlayId = 0;

    // RTS publish
    private String rtsPublishUrl;
    private String rtsCallId;

    // RTMP publish
    private RtmpPushObserver rtmpObserver;
    private String rtmpUrl;

    // subscribe: urls the app asked for, and the publishers subscribed (call id -> publisher)
    private final Set<String> watchedUrls = new HashSet<>();
    private final Map<String, PublisherInfo> subscribed = new HashMap<>();

    private SophonEngine(Context context, String extras, SophonEventListener listener) {
        this.context = context;
        this.listener = listener;
        String account = "";
        String video = DEFAULT_VIDEO_LABEL;
        String audio = DEFAULT_AUDIO_LABEL;
        if (!TextUtils.isEmpty(extras)) {
            try {
                JSONObject json = new JSONObject(extras);
                account = json.optString("user_specified_account_id", "");
                video = json.optString("camera_large_stream_label", DEFAULT_VIDEO_LABEL);
                audio = json.optString("audio_stream_label", DEFAULT_AUDIO_LABEL);
                logDirPath = json.optString("log_dir_path", null);
            } catch (JSONException e) {
                AlivcLog.e(TAG, "invalid extras: " + e.getMessage());
            }
        }
        this.accountId = account;
        this.videoLabel = video;
        this.audioLabel = audio;
    }

    /**
     * Creates the engine; extras is the JSON of creation parameters (account id, stream labels,
     * log directory).
     */
    public static SophonEngine create(Context context, String extras, SophonEventListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        SophonEngine engine = new SophonEngine(context.getApplicationContext(), extras, listener);
        synchronized (ENGINES) {
            ENGINES.add(engine);
        }
        AlivcLog.d(TAG, "create " + extras);
        return engine;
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

    // ---------------------------------------------------------------- channel

    public synchronized int joinChannel(ALI_RTC_INTERFACE.AuthInfo info, String name) {
        if (destroyed) {
            return -1;
        }
        if (info == null || TextUtils.isEmpty(info.channel)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onJoinChannelResult(-1);
                }
            });
            return -1;
        }
        authInfo = info;
        joined = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onJoinChannelResult(0);
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (destroyed) {
            return -1;
        }
        // leaving ends the RTS publish (unpublish takes the registry lock, so not under this one)
        unpublish();
        synchronized (this) {
            joined = false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLeaveChannelResult(0);
            }
        });
        return 0;
    }

    public synchronized boolean isInChannel() {
        return joined;
    }

    public synchronized int SetChannelProfile(ALI_RTC_INTERFACE.AliRTCSDK_Channel_Profile profile) {
        if (profile == null) {
            return -1;
        }
        channelProfile = profile;
        return 0;
    }

    public synchronized ALI_RTC_INTERFACE.AliRTCSDK_Channel_Profile getChannelProfile() {
        return channelProfile;
    }

    /**
     * Server-side audio/video configuration; kept as given.
     */
    public synchronized int setAvConf(String conf) {
        avConf = conf;
        return 0;
    }

    // ---------------------------------------------------------------- preview and windows

    /**
     * Opens the (imagined) camera. The first local frame is reported once a local window exists.
     */
    public synchronized int startPreview() {
        if (destroyed) {
            return -1;
        }
        previewing = true;
        firstLocalFrameReported = false;
        reportFirstLocalFrame();
        return 0;
    }

    public synchronized int stopPreview() {
        if (destroyed) {
            return -1;
        }
        previewing = false;
        firstLocalFrameReported = false;
        return 0;
    }

    public synchronized boolean isPreviewing() {
        return previewing;
    }

    private void reportFirstLocalFrame() {
        if (previewing && localWindow != null && !firstLocalFrameReported) {
            firstLocalFrameReported = true;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFirstVideoFrameDraw("", VIDEO_TRACK_CAMERA);
                }
            });
        }
    }

    public synchronized int addLocalDisplayWindow(ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type type,
            ALI_RTC_INTERFACE.AliRendererConfig config) {
        if (config == null) {
            return -1;
        }
        localWindow = config;
        reportFirstLocalFrame();
        return 0;
    }

    public synchronized int updateDisplayWindow(ALI_RTC_INTERFACE.AliRendererConfig config) {
        if (config == null) {
            return -1;
        }
        if (localWindow != null && localWindow.render_id == config.render_id) {
            localWindow = config;
        }
        for (Map.Entry<String, ALI_RTC_INTERFACE.AliRendererConfig> entry : remoteWindows.entrySet()) {
            if (entry.getValue().render_id == config.render_id) {
                entry.setValue(config);
            }
        }
        return 0;
    }

    public synchronized int removeLocalDisplayWindow(ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type type) {
        localWindow = null;
        return 0;
    }

    public synchronized ALI_RTC_INTERFACE.AliRendererConfig getLocalDisplayWindow() {
        return localWindow;
    }

    public synchronized int addRemoteDisplayWindow(final String callId, ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type type,
            ALI_RTC_INTERFACE.AliRendererConfig config) {
        if (TextUtils.isEmpty(callId) || config == null) {
            return -1;
        }
        remoteWindows.put(callId + "/" + type.getValue(), config);
        if (subscribed.containsKey(callId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFirstVideoFrameDraw(callId, VIDEO_TRACK_CAMERA);
                }
            });
        }
        return 0;
    }

    public synchronized int removeRemoteDisplayWindow(String callId, ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type type) {
        remoteWindows.remove(callId + "/" + type.getValue());
        return 0;
    }

    public synchronized void RegisterTexturePreObserver(String id, ALI_RTC_INTERFACE.AliTextureObserver observer) {
        textureObserverId = id;
        textureObserver = observer;
    }

    public synchronized void UnRegisterTexturePreObserver(String id) {
        textureObserverId = null;
        textureObserver = null;
    }

    public synchronized void RegisterPreprocessVideoObserver(ALI_RTC_INTERFACE.AliDetectObserver observer) {
        detectObserver = observer;
    }

    public synchronized void UnRegisterPreprocessVideoObserver() {
        detectObserver = null;
    }

    public synchronized int enableBeautyFace(boolean enable, float whitening, float smoothness) {
        beautyOn = enable;
        beautyWhitening = whitening;
        beautySmoothness = smoothness;
        return 0;
    }

    public synchronized boolean isBeautyFaceOn() {
        return beautyOn;
    }

    public synchronized int setDeviceOrientationMode(ALI_RTC_INTERFACE.Ali_RTC_Device_Orientation_Mode mode) {
        if (mode == null) {
            return -1;
        }
        orientationMode = mode;
        return 0;
    }

    // ---------------------------------------------------------------- camera

    public synchronized int switchCramer() {
        captureType = captureType == ALI_RTC_INTERFACE.AliRTCCameraType.AliRTCCameraFront
                ? ALI_RTC_INTERFACE.AliRTCCameraType.AliRTCCameraBack
                : ALI_RTC_INTERFACE.AliRTCCameraType.AliRTCCameraFront;
        return 0;
    }

    public synchronized ALI_RTC_INTERFACE.AliRTCCameraType getCaptureType() {
        return captureType;
    }

    public synchronized int setCameraZoom(float zoom) {
        if (zoom < 1.0f) {
            return -1;
        }
        this.zoom = zoom;
        return 0;
    }

    public synchronized int setFlash(boolean flash) {
        this.flash = flash;
        return 0;
    }

    /** A focus or exposure point can only be set while the camera is open. */
    public synchronized boolean isCameraSupportFocusPoint() {
        return previewing;
    }

    public synchronized boolean isCameraSupportExposurePoint() {
        return previewing;
    }

    public synchronized int setCameraFocusPoint(float x, float y) {
        if (!previewing) {
            return -1;
        }
        focusPoint = new float[]{x, y};
        return 0;
    }

    public synchronized int setCameraExposurePoint(float x, float y) {
        if (!previewing) {
            return -1;
        }
        exposurePoint = new float[]{x, y};
        return 0;
    }

    // ---------------------------------------------------------------- pause image

    public synchronized int setPauseImage(byte[] image, int width, int height) {
        if (image == null || width <= 0 || height <= 0) {
            return -1;
        }
        pauseImage = image;
        pauseImageWidth = width;
        pauseImageHeight = height;
        return 0;
    }

    /** Sends the pause image instead of the camera. */
    public synchronized int pausePushImage() {
        if (pauseImage == null) {
            return -1;
        }
        pushingPauseImage = true;
        return 0;
    }

    /** Back to the camera after {@link #pausePushImage()}. */
    public synchronized int pauseResume() {
        pushingPauseImage = false;
        return 0;
    }

    public synchronized boolean isPushingPauseImage() {
        return pushingPauseImage;
    }

    // ---------------------------------------------------------------- audio

    public synchronized int enableLocalAudio(boolean enable) {
        localAudioEnabled = enable;
        return 0;
    }

    public synchronized boolean isLocalAudioEnabled() {
        return localAudioEnabled;
    }

    public synchronized int enableRemoteAudio(String callId, boolean enable) {
        if (TextUtils.isEmpty(callId)) {
            return -1;
        }
        remoteAudioEnabled.put(callId, enable);
        return 0;
    }

    public synchronized int selectSpeakePhone(boolean enable) {
        speakerphone = enable;
        return 0;
    }

    public synchronized boolean isSpeakerphone() {
        return speakerphone;
    }

    /** 0..400, 100 is the original volume. */
    public synchronized int setRecordingVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -1;
        }
        recordingVolume = volume;
        return 0;
    }

    /** 0..400, 100 is the original volume. */
    public synchronized int setPlayoutVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -1;
        }
        playoutVolume = volume;
        return 0;
    }

    public synchronized int EnableEarBack(boolean enable) {
        earBack = enable;
        return 0;
    }

    /** 0..100. */
    public synchronized int SetEarBackVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return -1;
        }
        earBackVolume = volume;
        return 0;
    }

    /** 0.5..2.0, 1.0 keeps the voice as it is. */
    public synchronized int setAudioEffectPitchValue(float value) {
        if (value < 0.5f || value > 2.0f) {
            return -1;
        }
        pitch = value;
        return 0;
    }

    public synchronized int setAudioEffectReverbMode(ALI_RTC_INTERFACE.AliRTCSDK_AudioEffect_Reverb_Mode mode) {
        if (mode == null) {
            return -1;
        }
        reverbMode = mode;
        return 0;
    }

    public synchronized int setAudioEffectVoiceChangerMode(ALI_RTC_INTERFACE.AliRTCSDK_AudioEffect_Voice_Changer_Mode mode) {
        if (mode == null) {
            return -1;
        }
        voiceChangerMode = mode;
        return 0;
    }

    // ---------------------------------------------------------------- background music

    private void reportBgm(final ALI_RTC_INTERFACE.AliAudioPlayingStatus status,
            final ALI_RTC_INTERFACE.AliAudioPlayingErrorCode error) {
        final int playId = bgmPlayId;
        post(new Runnable() {
            @Override
            public void run() {
                ALI_RTC_INTERFACE.AliAudioPlayingStatusConfig config = new ALI_RTC_INTERFACE.AliAudioPlayingStatusConfig();
                config.audioPlayingStatus = status;
                config.audioPlayingError = error;
                listener.onAudioPlayingStateChanged(config, playId);
            }
        });
    }

    /**
     * Starts the background music from a file or url. A local file that does not exist is
     * reported as an open failure. The duration is read from the file where the platform can.
     */
    public synchronized int startAudioAccompany(String fileName, boolean onlyLocalPlay, boolean replaceMic, int loopCycles) {
        if (TextUtils.isEmpty(fileName)) {
            return -1;
        }
        bgmPlayId++;
        bgmFile = fileName;
        bgmPosition = 0;
        bgmDuration = 0;
        bgmPaused = false;
        boolean remote = fileName.contains("://") && !fileName.startsWith("file://");
        String path = fileName.startsWith("file://") ? Uri.parse(fileName).getPath() : fileName;
        if (!remote && (path == null || !new File(path).isFile())) {
            bgmPlaying = false;
            reportBgm(ALI_RTC_INTERFACE.AliAudioPlayingStatus.AliAudioPlayingFailed,
                    ALI_RTC_INTERFACE.AliAudioPlayingErrorCode.AliAudioPlayingOpenFailed);
            return 0;
        }
        if (!remote) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) {
                    bgmDuration = Long.parseLong(duration);
                }
            } catch (RuntimeException e) {
                AlivcLog.i(TAG, "no duration for " + path + ": " + e.getMessage());
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        bgmPlaying = true;
        bgmResumedAt = System.currentTimeMillis();
        reportBgm(ALI_RTC_INTERFACE.AliAudioPlayingStatus.AliAudioPlayingStarted,
                ALI_RTC_INTERFACE.AliAudioPlayingErrorCode.AliAudioPlayingNoError);
        return 0;
    }

    public synchronized int stopAudioAccompany() {
        if (bgmFile == null) {
            return -1;
        }
        bgmPlaying = false;
        bgmPaused = false;
        bgmPosition = 0;
        bgmFile = null;
        reportBgm(ALI_RTC_INTERFACE.AliAudioPlayingStatus.AliAudioPlayingStopped,
                ALI_RTC_INTERFACE.AliAudioPlayingErrorCode.AliAudioPlayingNoError);
        return 0;
    }

    public synchronized int PauseAudioMixing() {
        if (!bgmPlaying || bgmPaused) {
            return -1;
        }
        bgmPosition = currentBgmPosition();
        bgmPaused = true;
        reportBgm(ALI_RTC_INTERFACE.AliAudioPlayingStatus.AliAudioPlayingPaused,
                ALI_RTC_INTERFACE.AliAudioPlayingErrorCode.AliAudioPlayingNoError);
        return 0;
    }

    public synchronized int ResumeAudioMixing() {
        if (!bgmPlaying || !bgmPaused) {
            return -1;
        }
        bgmPaused = false;
        bgmResumedAt = System.currentTimeMillis();
        reportBgm(ALI_RTC_INTERFACE.AliAudioPlayingStatus.AliAudioPlayingResumed,
                ALI_RTC_INTERFACE.AliAudioPlayingErrorCode.AliAudioPlayingNoError);
        return 0;
    }

    /** 0..100. */
    public synchronized int setAudioAccompanyVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return -1;
        }
        bgmVolume = volume;
        return 0;
    }

    /** Duration of the music in ms, 0 when unknown. */
    public synchronized long GetAudioAccompanyDuration() {
        return bgmDuration;
    }

    /** Position in ms: the position at the last pause or seek plus the time played since. */
    public synchronized long GetAudioAccompanyCurrentPosition() {
        return currentBgmPosition();
    }

    private long currentBgmPosition() {
        if (!bgmPlaying) {
            return bgmPosition;
        }
        long position = bgmPaused ? bgmPosition : bgmPosition + (System.currentTimeMillis() - bgmResumedAt);
        return bgmDuration > 0 ? Math.min(position, bgmDuration) : position;
    }

    public synchronized int SetAudioAccompanyPosition(int pos) {
        if (!bgmPlaying || pos < 0 || (bgmDuration > 0 && pos > bgmDuration)) {
            return -1;
        }
        bgmPosition = pos;
        bgmResumedAt = System.currentTimeMillis();
        return 0;
    }

    // ---------------------------------------------------------------- RTS publish

    /**
     * Publishes the camera and microphone to an artc:// url. The stream becomes visible to the
     * subscribers of that url in this process.
     */
    public int publish(String url) {
        final String callId;
        List<SophonEngine> watchers = new ArrayList<>();
        final PublisherInfo info = new PublisherInfo();
        synchronized (this) {
            if (destroyed || TextUtils.isEmpty(url)) {
                return -1;
            }
            if (!joined) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPublishResult(-1, null);
                    }
                });
                return 0;
            }
            rtsPublishUrl = url;
            rtsCallId = "call_" + UUID.randomUUID().toString().replace("-", "");
            callId = rtsCallId;
            info.user_id = TextUtils.isEmpty(accountId) ? callId : accountId;
            info.call_id = callId;
            info.pull_url = url;
            info.stream_label = "sophon_" + callId;
            info.video_track_labels = new String[]{videoLabel, "", ""};
            info.audio_track_label = audioLabel;
        }
        synchronized (ENGINES) {
            PUBLISHED_STREAMS.put(url, info);
            for (SophonEngine engine : ENGINES) {
                if (engine != this && engine.isWatching(url)) {
                    watchers.add(engine);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPublishResult(0, callId);
            }
        });
        for (SophonEngine engine : watchers) {
            engine.remotePublished(info);
        }
        return 0;
    }

    public int unpublish() {
        final String callId;
        final String url;
        synchronized (this) {
            if (rtsPublishUrl == null) {
                return -1;
            }
            callId = rtsCallId;
            url = rtsPublishUrl;
            rtsPublishUrl = null;
            rtsCallId = null;
        }
        PublisherInfo info;
        List<SophonEngine> watchers = new ArrayList<>();
        synchronized (ENGINES) {
            info = PUBLISHED_STREAMS.remove(url);
            for (SophonEngine engine : ENGINES) {
                if (engine != this && engine.isWatching(url)) {
                    watchers.add(engine);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUnpublishResult(0, callId);
            }
        });
        if (info != null) {
            for (SophonEngine engine : watchers) {
                engine.remoteUnpublished(info);
            }
        }
        return 0;
    }

    public synchronized String getPublishUrl() {
        return rtsPublishUrl != null ? rtsPublishUrl : rtmpUrl;
    }

    // ---------------------------------------------------------------- RTMP publish

    public synchronized void setRtmpPushObserver(RtmpPushObserver observer) {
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

    /**
     * Starts pushing to an rtmp:// url (host and stream path needed). Nothing is sent: there is
     * no streaming server here; the push is reported as started.
     */
    public synchronized int startLiveStreaming(String url, int fps, int gopSeconds, int initBitrate, int minBitrate,
            int targetBitrate, int retryCount, int retryIntervalMs) {
        if (destroyed) {
            return -1;
        }
        if (rtmpUrl != null) {
            reportRtmp(RTMP_PUSH_INVALID_STATE, "already pushing to " + rtmpUrl);
            return -1;
        }
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || !"rtmp".equalsIgnoreCase(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())
                || uri.getPathSegments().isEmpty()) {
            reportRtmp(RTMP_PUSH_INVALID_ADDRESS, "invalid rtmp url: " + url);
            return -1;
        }
        if (minBitrate > targetBitrate || initBitrate < minBitrate || initBitrate > targetBitrate) {
            reportRtmp(RTMP_PUSH_INVALID_STATE, "invalid bitrates " + minBitrate + "/" + initBitrate + "/" + targetBitrate);
            return -1;
        }
        rtmpUrl = url;
        reportRtmp(RTMP_PUSH_STARTED, url);
        return 0;
    }

    public synchronized int stopLiveStreaming() {
        if (rtmpUrl == null) {
            return -1;
        }
        String url = rtmpUrl;
        rtmpUrl = null;
        reportRtmp(RTMP_PUSH_STOPPED, url);
        return 0;
    }

    // ---------------------------------------------------------------- subscribe

    private synchronized boolean isWatching(String url) {
        return !destroyed && watchedUrls.contains(url);
    }

    private void remotePublished(PublisherInfo info) {
        final PublisherInfo copy = copyOf(info);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRemoteNewPublish(new PublisherInfo[]{copy}, 1);
            }
        });
    }

    private void remoteUnpublished(PublisherInfo info) {
        final AliUnPublisherInfo gone = new AliUnPublisherInfo();
        gone.user_id = info.user_id;
        gone.call_id = info.call_id;
        gone.stream_label = info.stream_label;
        synchronized (this) {
            subscribed.remove(info.call_id);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRemoteNewUnpublish(new AliUnPublisherInfo[]{gone}, 1);
            }
        });
    }

    private static PublisherInfo copyOf(PublisherInfo info) {
        PublisherInfo copy = new PublisherInfo();
        copy.user_id = info.user_id;
        copy.call_id = info.call_id;
        copy.pull_url = info.pull_url;
        copy.stream_label = info.stream_label;
        copy.video_track_labels = info.video_track_labels == null ? null : info.video_track_labels.clone();
        copy.audio_track_label = info.audio_track_label;
        return copy;
    }

    /**
     * Asks for the publisher of url. It is reported (onRemoteNewPublish) when a stream is, or
     * later gets, published under that url.
     */
    public int notifyRemotePublishExternal(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        PublisherInfo info;
        synchronized (this) {
            if (destroyed) {
                return -1;
            }
            watchedUrls.add(url);
        }
        synchronized (ENGINES) {
            info = PUBLISHED_STREAMS.get(url);
        }
        if (info != null) {
            remotePublished(info);
        }
        return 0;
    }

    /**
     * Stops watching url; a publisher of it that was subscribed leaves (onRemoteNewLeaveChannel).
     */
    public int notifyRemoteLeaveExternal(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        final List<AliParticipantInfo> left = new ArrayList<>();
        synchronized (this) {
            watchedUrls.remove(url);
            for (PublisherInfo info : subscribed.values()) {
                if (url.equals(info.pull_url)) {
                    AliParticipantInfo participant = new AliParticipantInfo();
                    participant.user_id = info.user_id;
                    participant.session = info.call_id;
                    left.add(participant);
                }
            }
        }
        if (!left.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRemoteNewLeaveChannel(left.toArray(new AliParticipantInfo[0]), left.size());
                }
            });
        }
        return 0;
    }

    /**
     * Subscribes the tracks that config names of the publisher userId (one of the watched urls).
     */
    public int subscribe(String userId, final ALI_RTC_INTERFACE.AliSubscribeConfig config) {
        PublisherInfo found = null;
        synchronized (ENGINES) {
            for (PublisherInfo info : PUBLISHED_STREAMS.values()) {
                if (info.user_id != null && info.user_id.equals(userId) && isWatching(info.pull_url)) {
                    found = info;
                    break;
                }
            }
        }
        if (found == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSubscribeResult(-1, null, null, config);
                }
            });
            return -1;
        }
        final PublisherInfo publisher = copyOf(found);
        synchronized (this) {
            subscribed.put(publisher.call_id, publisher);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSubscribeResult(0, publisher.call_id, null, config);
                // the first packets of the subscribed tracks
                if (config != null && config.video_track_labels != null) {
                    for (String label : config.video_track_labels) {
                        if (!TextUtils.isEmpty(label)) {
                            listener.onFirstPacketReceived(publisher.call_id, config.stream_label, label, VIDEO_TRACK_CAMERA);
                        }
                    }
                }
                if (config != null && !TextUtils.isEmpty(config.audio_track_label)) {
                    listener.onFirstPacketReceived(publisher.call_id, config.stream_label, config.audio_track_label, VIDEO_TRACK_NO);
                }
            }
        });
        return 0;
    }

    /**
     * Unsubscribes the publisher userId; the result names its call id.
     */
    public int unsubscribe(String userId) {
        final List<String> callIds = new ArrayList<>();
        synchronized (this) {
            for (PublisherInfo info : new ArrayList<>(subscribed.values())) {
                if (info.user_id != null && info.user_id.equals(userId)) {
                    callIds.add(info.call_id);
                    subscribed.remove(info.call_id);
                    remoteWindows.remove(info.call_id + "/0");
                    remoteWindows.remove(info.call_id + "/1");
                    remoteWindows.remove(info.call_id + "/2");
                }
            }
        }
        if (callIds.isEmpty()) {
            return -1;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (String callId : callIds) {
                    listener.onUnsubscribeResult(0, callId);
                }
            }
        });
        return 0;
    }

    // ---------------------------------------------------------------- logs and life

    public synchronized int setLogDirPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        logDirPath = path;
        return 0;
    }

    public synchronized void changeLogLevel(ALI_RTC_INTERFACE.AliRTCLogLevel level) {
        if (level != null) {
            logLevel = level;
        }
    }

    /**
     * Releases the engine: its published stream disappears and no further events are sent.
     */
    public void destory() {
        unpublish();
        synchronized (this) {
            destroyed = true;
            joined = false;
            previewing = false;
            rtmpUrl = null;
            localWindow = null;
            remoteWindows.clear();
            subscribed.clear();
            watchedUrls.clear();
            bgmPlaying = false;
            textureObserver = null;
            detectObserver = null;
        }
        synchronized (ENGINES) {
            ENGINES.remove(this);
        }
    }
}
