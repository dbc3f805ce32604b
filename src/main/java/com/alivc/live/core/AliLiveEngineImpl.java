package com.alivc.live.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.text.TextUtils;

import com.alivc.live.AliLiveBeautyManager;
import com.alivc.live.AliLiveCallback;
import com.alivc.live.AliLiveConfig;
import com.alivc.live.AliLiveConstants;
import com.alivc.live.AliLiveEngine;
import com.alivc.live.AliLiveError;
import com.alivc.live.AliLiveRTMPConfig;
import com.alivc.live.AliLiveRenderView;
import com.alivc.live.bean.AliLiveLocalVideoStats;
import com.alivc.live.bean.AliLivePusherCallbackData;
import com.alivc.live.bean.AliLiveResult;
import com.alivc.live.event.LiveEventReporter;
import com.alivc.live.utils.LiveRtcConvertor;
import com.alivc.live.utils.MircoUtil;
import com.alivc.live.utils.NetWatchdog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.ali.ContextUtils;
import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;
import org.webrtc.alirtcInterface.AliParticipantInfo;
import org.webrtc.alirtcInterface.AliSubscriberInfo;
import org.webrtc.alirtcInterface.AliUnPublisherInfo;
import org.webrtc.alirtcInterface.PublisherInfo;
import org.webrtc.alirtcInterface.SophonEngine;
import org.webrtc.utils.AlivcLog;

public class AliLiveEngineImpl extends AliLiveEngine {

    /**
     * Used both as the log tag and as the prefix of every logd message in this class.
     */
    private static final String TAG = AliLiveEngineImpl.class.getSimpleName();

    static {
        // Loads the native libraries once, when the class is loaded. Any Throwable is caught and
        // dropped, so class initialization never fails here and construction goes ahead
        // regardless.
        try {
            System.loadLibrary("wukong_ua");
            System.loadLibrary("fdk-aac");
            System.loadLibrary("live-fdkaac");
        } catch (Throwable e) {
        }
    }

    /**
     * Set once in the constructor. It is later used to create render views and to reach the system
     * AudioManager.
     */
    private Context mContext = null;
    /**
     * Created eagerly. It gets a BasicBeauty only when custom pre-processing is off, and destroy
     * releases it.
     */
    private AliLiveBeautyManager mBeautyManger = new AliLiveBeautyManager();

    /**
     * Built after the native engine so it receives that instance; it is null if engine creation
     * threw.
     */
    private DisplayWindowCtrl mDisplayWindowCtrl = null;
    /**
     * Holds a participant for each successful subscribe, found later by call id, stream label or
     * url.
     */
    private RemoteParticipantCtrl mRemoteParticipantCtrl = null;
    private ListenerCtrl mListenerCtrl = null;
    /**
     * mRtsPusherCtrl and mRtmpPusherCtrl are replaced on each matching startPush. stopPushInner
     * checks RTS first and then nulls whichever one it stopped.
     */
    private RTSPusherCtrl mRtsPusherCtrl = null;
    private RTMPPusherCtrl mRtmpPusherCtrl = null;
    private PreviewCtrl mPreviewCtrl = null;
    /**
     * Shared mutable state: channel state, publish state, camera flag, publish url and the
     * normalized config.
     */
    private LiveContext mLiveContext = null;
    private LiveEventReporter mLiveEventReporter = null;
    private NetWatchdog mNetWatchDog = null;
    /**
     * Keyed by subscribe url. subscribeStream adds the entry, notifyRemoteNewPublish attaches its
     * PublisherInfo, and onUnsubscribeResult removes it by matching call id.
     */
    private Map<String, RemoteSubscribeConfig> mRemoteSubscribeConfigs = new HashMap<>();


    /**
     * Null when SophonEngine.create threw, and again after destroy. Every engine call in this
     * class except two is guarded by a null check.
     */
    private SophonEngine mSophonEngineInstance = null;
    /**
     * Run on its own thread by setClientConfig and stopped in destroy.
     */
    private GetClientConfigRequest mGetClientConfigRequest = new GetClientConfigRequest();
    /**
     * Fixed in the constructor from bit 0 of customPreProcessMode. It decides whether the
     * observers below are registered on preview and whether they forward anything at all.
     */
    private boolean videoPreProcessEnable = false;
    /**
     * Guards mPreProcessCallback, so a callback set from the app thread is never swapped out
     * halfway through a frame delivered on an engine thread.
     */
    private final Object lock = new Object();
    private AliLiveCallback.AliLiveVideoPreProcessCallback mPreProcessCallback = null;
    /**
     * Registered in startPreview when pre-processing is on. For each frame it hands the engine's
     * pipe, GL context, format, source texture and size, and destination texture to the app
     * callback. It returns 0 whether or not a callback ran.
     */
    ALI_RTC_INTERFACE.AliDetectObserver mDetectObserver = new ALI_RTC_INTERFACE.AliDetectObserver() {
        @Override
        public long onData(long pipe, long id, long gl_context, ALI_RTC_INTERFACE.AliRTCImageFormat format, int src_texture_id,
                int src_width, int src_height, int src_strides, int dst_texture_id, int dst_width,
                long timestamp) {
            // The flag is read without the lock. When it is false the callback is never consulted,
            // even if one has been set.
            if (!videoPreProcessEnable) {
                return 0L;
            }

            synchronized (lock) {
                if (mPreProcessCallback != null) {
                    // The engine's image format is converted to the public enum through its
                    // integer value. The timestamp is not passed on.
                    mPreProcessCallback.onVideoData(pipe, id, gl_context, AliLiveConstants.AliLiveImageFormat.GetAliRTCImageFormat(format.getValue()),
                            src_texture_id, src_width, src_height, src_strides, dst_texture_id, dst_width);
                }
            }
            return 0L;
        }
    };

    /**
     * Texture hook registered in startPreview with an empty id. Whatever texture id onTexture
     * returns is the one the engine continues with.
     */
    ALI_RTC_INTERFACE.AliTextureObserver mTextureObserver = new ALI_RTC_INTERFACE.AliTextureObserver() {
        @Override
        public void onTextureCreate(String id, long width_height){
        }
        @Override
        public int onTexture(String id, int texture, int width, int height, int stride, int rotate, long timestamp) {
            // With pre-processing off, the input texture passes through unchanged.
            if (!videoPreProcessEnable) {
                return texture;
            }

            synchronized (lock) {
                if (mPreProcessCallback != null) {
                    // The app callback may return a different, processed texture id, and that id
                    // replaces the original.
                    return mPreProcessCallback.onTexture(texture, width, height, stride, rotate);
                }
            }
            // This point is reached when pre-processing is on but no callback has been set yet, so
            // the frame stays unmodified.
            return texture;
        }
        @Override
        public void onTextureDestroy(String id) {
            // Teardown is forwarded only under the same two conditions as frames, so a callback
            // set after preview started still receives the destroy.
            if (!videoPreProcessEnable) {
                return;
            }
            synchronized (lock) {
                if (mPreProcessCallback != null) {
                    mPreProcessCallback.onTextureDestroy();
                }
            }
        }
    };


    /**
     * Set by pausePush so a second pause is ignored; cleared by resumePush.
     */
    private boolean isPausePush = false;
    /**
     * Beauty mode saved by pausePush and restored by resumePush. Null means there is nothing to
     * restore.
     */
    private AliLiveBeautyManager.EnableType beautyEnableType = null;

    /**
     * Receives status codes from RTMPPusherCtrl. Each known code maps to one of three things: a
     * reporter event plus a network callback, the shared start or stop success handler, or an
     * error event plus onLiveSdkError. Codes not listed are ignored.
     */
    private RTMPPusherCtrl.OnLiveRTMPPushDataCallback onLiveRTMPPushDataCallback =
            new RTMPPusherCtrl.OnLiveRTMPPushDataCallback() {
                @Override
                public void onDataCallback(int what, AliLivePusherCallbackData data) {
                    switch (what) {
                        case -268236534:
                            // The event is reported first, so it is recorded even when no network
                            // callback is set.
                            mLiveEventReporter.sendEvent(LiveEventReporter.Topic.event, "connectionLost", null);
                            if (mOutNetworkCallback != null) {
                                mOutNetworkCallback.onConnectionLost();
                            }
                            break;
                        case -268236543:
                            // This is the same handler the RTS publish result uses, so both
                            // protocols set the published state and fire onLivePushStarted the
                            // same way.
                            startPublishSuccess();
                            break;
                        case -268236542:
                            // Sets the publish state to idle and fires onLivePushStopped, the same
                            // as a successful RTS unpublish.
                            stopPublishSuccess();
                            break;
                        case -268236541:
                            mLiveEventReporter.sendEvent(LiveEventReporter.Topic.event, "networkPoor",
                                    null);
                            if (mOutNetworkCallback != null) {
                                mOutNetworkCallback.onNetworkPoor();
                            }
                            break;
                        case -268236540:
                            mLiveEventReporter.sendEvent(LiveEventReporter.Topic.event, "networkRecovery",
                                    null);
                            if (mOutNetworkCallback != null) {
                                mOutNetworkCallback.onConnectRecovery();
                            }
                            break;
                        case -268236539:
                            mLiveEventReporter.sendEvent(LiveEventReporter.Topic.event, "reconnectStart",
                                    null);
                            if (mOutNetworkCallback != null) {
                                mOutNetworkCallback.onReconnectStart();
                            }
                            break;
                        case -268236538:
                            mLiveEventReporter.sendEvent(LiveEventReporter.Topic.event, "reconnectSuccess",
                                    null);
                            if (mOutNetworkCallback != null) {
                                mOutNetworkCallback.onReconnectStatus(true);
                            }
                            break;
                        // The reconnection-failure code is kept out of the error group below. It
                        // reports onReconnectStatus(false) instead of an SDK error.
                        case 805439750: {
                            mLiveEventReporter.sendEvent(LiveEventReporter.Topic.event, "reconnectionFail",
                                    null);
                            if (mOutNetworkCallback != null) {
                                mOutNetworkCallback.onReconnectStatus(false);
                            }
                        }
                        break;
                        case 805439745:
                        case 805439746:
                        case 805439747:
                        case 805439748:
                        case 805439749:
                        // These six codes share one path: an rtmpError event carrying the code and
                        // the data's text, then notifyErrorCallback maps the code to a public SDK
                        // error code.
                        case 805439751: {
                            Map<String, String> params = new HashMap<>();
                            params.put("errCode", what + "");
                            params.put("errMsg", data.toString());
                            mLiveEventReporter.sendEvent(LiveEventReporter.Topic.error, "rtmpError", params);

                            notifyErrorCallback(what, data.toString());
                        }
                        break;
                        default:
                }
            }
    };

    /**
     * Each of the four outward callbacks is replaced by its setter and may be null. Every use in
     * this class checks it for null first.
     */
    private AliLiveCallback.StatsCallback mOutLiveStatsCallback = null;
    private AliLiveCallback.RtsCallback mOutRtsCallback = null;

    private AliLiveCallback.StatusCallback mOutStatusCallback = null;
    private AliLiveCallback.NetworkCallback mOutNetworkCallback = null;

    /**
     * Time of the last connection-lost raised by the watchdog or the error path. Both throttle to
     * one event per 3000 ms. Because it starts at construction time, no such event fires in the
     * first 3 seconds.
     */
    private long networkStatusChangeTime = System.currentTimeMillis();
    /**
     * Starts as NoNetwork, so the first move to 4G or WiFi does not count as a switch between the
     * two.
     */
    private int lastNetworkStatus = AliLiveConstants.AliLiveNetworkStatus.AliLiveNetworkStatusNoNetwork.getValue();
    private int streamType = -1;

    /**
     * Construct of AliLiveEngine
     * @param context Android Context
     * @param config AliLiveConfig object
     */
    public AliLiveEngineImpl(Context context, AliLiveConfig config) {
        // Both arguments are required, because the constructor immediately uses the context and
        // copies the config.
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }

        if (config == null) {
            throw new IllegalArgumentException("config should not be null");
        }

        mContext = context;

        // Initializes the library's context holder with the application context before the native
        // engine is created below.
        ContextUtils.initialize(mContext.getApplicationContext());

        AlivcLog.d(TAG, config.toString());

        // use internal config
        AliLiveConfig inlineConfig = config.copy();
        // Mutates only the copy, so the caller's config object keeps its original fps and RTMP
        // values.
        factorLiveConfig(inlineConfig);

        // Network changes are reported to the app in every case. Only real switches between WiFi
        // and 4G while an artc stream is active can also raise connection-lost.
        mNetWatchDog = new NetWatchdog(mContext);
        mNetWatchDog.setNetChangeListener(new NetWatchdog.NetChangeListener() {
            @Override
            public void onChangeTo4G() {
                if (mOutNetworkCallback != null) {
                    mOutNetworkCallback.onNetworkStatusChange(AliLiveConstants.AliLiveNetworkStatus.AliLiveNetworkStatusWWAN);
                }

                // Example: after WiFi, a switch to 4G 5000 ms after the last timestamp gives delta
                // 5000 > 3000 and hasChanged true, so an artc stream gets onConnectionLost and the
                // time resets. Switching back 1000 ms later gives delta 1000, so nothing is
                // raised.
                long delta = System.currentTimeMillis() - networkStatusChangeTime;
                boolean hasChanged = (lastNetworkStatus == AliLiveConstants.AliLiveNetworkStatus.AliLiveNetworkStatusWiFi.getValue());
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__() + " changed " + hasChanged);
                // streamType 1 is an artc stream
                if (hasChanged && delta > 3000 && streamType == 1 && mOutNetworkCallback != null) {
                    logd(TAG, TAG + MircoUtil.__FUNCTION__() + "_onConnectionLost");
                    mOutNetworkCallback.onConnectionLost();

                    networkStatusChangeTime = System.currentTimeMillis();
                }

                // Recorded whether or not connection-lost fired, so the next WiFi change is
                // compared against 4G.
                lastNetworkStatus = AliLiveConstants.AliLiveNetworkStatus.AliLiveNetworkStatusWWAN.getValue();
            }

            @Override
            public void onChangeToWifi() {
                if (mOutNetworkCallback != null) {
                    mOutNetworkCallback.onNetworkStatusChange(AliLiveConstants.AliLiveNetworkStatus.AliLiveNetworkStatusWiFi);
                }

                long delta = System.currentTimeMillis() - networkStatusChangeTime;
                // Mirrors the 4G branch: only a move from 4G to WiFi counts as a change, under the
                // same 3000 ms and artc conditions.
                boolean hasChanged = (lastNetworkStatus == AliLiveConstants.AliLiveNetworkStatus.AliLiveNetworkStatusWWAN.getValue());
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__() + " changed " + hasChanged);
                if (hasChanged && delta > 3000 && streamType == 1 && mOutNetworkCallback != null) {
                    logd(TAG, TAG + MircoUtil.__FUNCTION__() + "_onConnectionLost");
                    mOutNetworkCallback.onConnectionLost();

                    networkStatusChangeTime = System.currentTimeMillis();
                }

                lastNetworkStatus = AliLiveConstants.AliLiveNetworkStatus.AliLiveNetworkStatusWiFi.getValue();
            }

            @Override
            public void onNetDisconnected() {
                // Neither the timestamp nor lastNetworkStatus changes here, so WiFi, then no
                // network, then 4G still counts as a switch from WiFi.
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                if (mOutNetworkCallback != null) {
                    mOutNetworkCallback.onNetworkStatusChange(AliLiveConstants.AliLiveNetworkStatus.AliLiveNetworkStatusNoNetwork);
                }
            }
        });
        // Watching runs for the engine's whole life and is stopped first in destroy.
        mNetWatchDog.startWatch();

        // Holds the normalized copy, which every later config read and getAliLiveConfig use.
        mLiveContext = new LiveContext(inlineConfig);

        // Created before any action is reported; startPreview, startPush and the others all send
        // events through it.
        mLiveEventReporter = new LiveEventReporter(mContext, this);

        // Created before the engine so its event listener can be passed to SophonEngine.create.
        // The individual listeners are attached later in initListeners.
        mListenerCtrl = new ListenerCtrl(mContext.getApplicationContext());
        // create engine
        JSONObject param = new JSONObject();
        // The two hardware flags select one of four codec strings. For example, encoder true and
        // decoder false gives CODEC_TYPE_HARDWARE_ENCODER_SOFTWARE_DECODER.
        try {
            if (inlineConfig.enableVideoEncoderHWAcceleration) {
                if (inlineConfig.enableVideoDecoderHWAcceleration) {
                    param.put("user_specified_codec_type", "CODEC_TYPE_HARDWARE_ENCODER_HARDWARE_DECODER");
                } else {
                    param.put("user_specified_codec_type", "CODEC_TYPE_HARDWARE_ENCODER_SOFTWARE_DECODER");
                }
            } else {
                if (inlineConfig.enableVideoDecoderHWAcceleration) {
                    param.put("user_specified_codec_type", "CODEC_TYPE_SOFTWARE_ENCODER_HARDWARE_DECODER");
                } else {
                    param.put("user_specified_codec_type", "CODEC_TYPE_SOFTWARE_ENCODER_SOFTWARE_DECODER");
                }
            }

            param.put("user_specified_account_id", inlineConfig.accountId);
            // The GOP size is passed as the enum's integer value.
            param.put("live_video_gop_size", inlineConfig.videoGopSize.getValue());

            param.put("video_live_enabled", "true");

            param.put("grtn_without_room_server", "true");
            // These two labels are the same strings onFirstPacketReceived compares track labels
            // against.
            param.put("camera_large_stream_label", "rts video");
            param.put("audio_stream_label", "rts audio");

            // The package lookup can throw. Because it is the last put, a failure here keeps all
            // the earlier parameters.
            param.put("log_dir_path",  "/sdcard/Android/data/" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName + "/files");

        } catch (Exception e) {
            // A JSON or package-lookup failure is only printed. The engine is still created with
            // whatever parameters were added before it.
            e.printStackTrace();
        }

        String paramString = param.toString();

        // If creation throws, mSophonEngineInstance stays null. The controllers below then receive
        // null, and the guarded methods return their null-engine results.
        try {
            mSophonEngineInstance = SophonEngine.create(mContext.getApplicationContext(),
                    paramString, mListenerCtrl.getEventListener());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both DisplayWindowCtrl and PreviewCtrl need the engine instance, so they can only be
        // built after creation.
        mDisplayWindowCtrl = new DisplayWindowCtrl(mSophonEngineInstance);
        mRemoteParticipantCtrl = new RemoteParticipantCtrl();
        mPreviewCtrl = new PreviewCtrl(mContext, mSophonEngineInstance, mLiveContext, mDisplayWindowCtrl);

        // bit 0 of customPreProcessMode turns on custom video pre-processing
        boolean basicPre = (mLiveContext.mLiveConfig.customPreProcessMode & 1) == 1;
        // Example: customPreProcessMode 3 gives 3 & 1 = 1, so the app's pre-process callback is
        // used. Mode 2 gives 0, so the built-in BasicBeauty is installed instead.
        videoPreProcessEnable = basicPre;
        if (!basicPre) {
            mBeautyManger.setBasicBeauty(new BasicBeauty(mSophonEngineInstance));
        }
        // Listeners are attached before joinChannel, so the channel-state listener is in place
        // when the join result arrives.
        initListeners();
        // Returns at once because the fetch runs on its own thread; the join below does not wait
        // for it.
        setClientConfig();
        joinChannel();
    }

    /**
     * Normalizes the config in place. fps is clamped to 10..30 (5 becomes 10, 60 becomes 30, 24
     * stays). Non-positive RTMP retry count, retry interval and bitrates get defaults; for example
     * a videoMinBitrate of 0 becomes 600.
     */
    private void factorLiveConfig(AliLiveConfig config) {
        if (config.videoFPS < 10) {
            config.videoFPS = 10;
        } else if (config.videoFPS > 30){
            config.videoFPS = 30;
        }

        // Without an RTMP sub-config only fps is adjusted.
        if (config.rtmpConfig != null) {
            AliLiveRTMPConfig rtmpConfig = config.rtmpConfig;
            if (rtmpConfig.autoReconnectRetryCount <= 0) {
                rtmpConfig.autoReconnectRetryCount = 5;
            }

            if (rtmpConfig.autoReconnectRetryInterval <= 0) {
                rtmpConfig.autoReconnectRetryInterval = 1000;
            }

            if (rtmpConfig.videoInitBitrate <= 0) {
                rtmpConfig.videoInitBitrate = 1000;
            }

            if (rtmpConfig.videoMinBitrate <= 0) {
                rtmpConfig.videoMinBitrate = 600;
            }

            if (rtmpConfig.videoTargetBitrate <= 0) {
                rtmpConfig.videoTargetBitrate = 1500;
            }
        }
    }

    /**
     * Attaches five listener groups: channel, publish, subscribe, info and stats. They translate
     * native results into LiveContext state changes, reporter events and app callbacks.
     */
    private void initListeners() {
        mListenerCtrl.setOnChannelStatusListener(new ListenerCtrl.OnChannelStatusListener() {
            @Override
            public void onJoinChannelResult(int ret) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                // A failed join goes back to idle, which makes destroy skip leaveChannel.
                if (ret == 0) {
                    mLiveContext.mChannelState = LiveContext.ChannelState.channelJoined;
                } else {
                    mLiveContext.mChannelState = LiveContext.ChannelState.idle;
                }
            }

            @Override
            public void onLeaveChannelResult(int ret) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                // A non-zero leave result leaves the state as it was, for example channelLeaving.
                if (ret == 0) {
                    mLiveContext.mChannelState = LiveContext.ChannelState.idle;
                }
            }

            @Override
            public void onChannelReleaseNotify() {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                // Whatever the current state, a release notice always returns the channel to idle.
                mLiveContext.mChannelState = LiveContext.ChannelState.idle;
            }

            @Override
            public void onUplinkChannelMessage(int ret, String callId, String msg_info) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
            }

            @Override
            public void onKickedFromChannel(int ret) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
            }

            @Override
            public void onRemoteNewJoinChannel(AliParticipantInfo[] infos, int len) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
            }

            @Override
            public void onRemoteNewLeaveChannel(AliParticipantInfo[] infos, int len) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                // The array is scanned directly rather than to len, so a null array has to be
                // rejected here.
                if (infos == null) {
                    return;
                }

                // For each leaving participant, every subscribe config whose publisher has the
                // same user id is unsubscribed. The entry itself is removed later, in
                // onUnsubscribeResult, by call id.
                for (AliParticipantInfo info : infos) {
                    for (String key : mRemoteSubscribeConfigs.keySet()) {
                        RemoteSubscribeConfig config = mRemoteSubscribeConfigs.get(key);
                        PublisherInfo publisherInfo = config.publisherInfo;
                        if (publisherInfo == null) {
                            continue;
                        }
                        if (publisherInfo.user_id != null && publisherInfo.user_id.equals(info.user_id)) {
                            mSophonEngineInstance.unsubscribe(info.user_id);
                        }
                    }
                }
            }
        });

        mListenerCtrl.setOnPublishStatusListener(new ListenerCtrl.OnPublishStatusListener() {
            @Override
            public void onPublishResult(int code, String callId) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                // Publish and republish results share the same success and failure handlers.
                if (code == 0) {
                    startPublishSuccess();
                } else {
                    startPublishFailed(code);
                }
            }

            @Override
            public void onRepublishResult(int code, String callId) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                if (code == 0) {
                    startPublishSuccess();
                } else {
                    startPublishFailed(code);
                }
            }

            // On success, stopPublishSuccess calls onLivePushStopped, so the block below only
            // reports failures.
            @Override
            public void onUnpublishResult(int code, String callId) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                if (code == 0) {
                    stopPublishSuccess();
                } else {
                    stopPublishFailed(code);
                }

                // On failure, stopPublishFailed has already sent the event, and this adds an
                // onLiveSdkError with the stop-push code. The publish state is left unchanged, for
                // example publishStopping.
                if (code != 0 && mOutStatusCallback != null) {
                    AliLiveError error = new AliLiveError(AliLiveError.AliLiveSdkErrorCodeStopPushError, "result code :" + code);
                    mOutStatusCallback.onLiveSdkError(AliLiveEngineImpl.this, error);
                }
            }

            @Override
            public void onRemoteNewPublish(PublisherInfo[] infos, int len) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                // This is where a subscribe actually starts: notifyRemoteNewPublish matches the
                // new publishers against pending subscribe urls.
                notifyRemoteNewPublish(infos, len);
            }

            @Override
            public void onRemoteNewUnpublish(AliUnPublisherInfo[] infos, int len) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                notifyRemoteNewUnPublish(infos, len);
            }
        });

        mListenerCtrl.setOnSubscribeStatusListener(new ListenerCtrl.OnSubscribeStatusListener() {
            @Override
            public void onSubscribeResult(int result, String userId,
                    ALI_RTC_INTERFACE.AliSubscribeConfig oldConfig, ALI_RTC_INTERFACE.AliSubscribeConfig newConfig) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());

                // Result 0 and the one other listed code both take the success-event branch.
                // notifySubscribeResult still counts only 0 as success.
                if (result != 0 && result != 16909063) {
                    Map<String, String> params = new HashMap<>();
                    params.put("errCode", result + "");
                    params.put("errMsg", "");
                    params.put("url", userId);
                    mLiveEventReporter.sendEvent(LiveEventReporter.Topic.error, "subscribeFailed", params);
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("url", userId);
                    mLiveEventReporter.sendEvent(LiveEventReporter.Topic.event, "subscribeSuccess", params);

                }

                // The app callback is called for every result, after the reporter event.
                notifySubscribeResult(result, userId, newConfig);
            }

            @Override
            public void onResubscribeResult(int result, String userId,
                    ALI_RTC_INTERFACE.AliSubscribeConfig oldConfig, ALI_RTC_INTERFACE.AliSubscribeConfig newConfig) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                // A resubscribe result skips the reporter and goes straight to the app callback.
                notifySubscribeResult(result, userId, newConfig);
            }

            @Override
            public void onRemoteNewSubscribe(AliSubscriberInfo[] infos, int len) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                //NOOP
            }

            @Override
            public void onRemoteNewUnsubscribe(AliParticipantInfo[] infos, int len) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                // NOOP
            }

            @Override
            public void onUnsubscribeResult(int result, String userId) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());

                // drop the subscribe configs whose publisher has this call id
                List<String> hasSubscribed = new ArrayList<>();
                // Matching keys are collected first and removed in a second loop, because removing
                // from the map while iterating its keySet would throw
                // ConcurrentModificationException.
                for (String key : mRemoteSubscribeConfigs.keySet()) {
                    RemoteSubscribeConfig config = mRemoteSubscribeConfigs.get(key);
                    PublisherInfo publisherInfo = config.publisherInfo;
                    if (publisherInfo == null) {
                        continue;
                    }
                    if (publisherInfo.call_id != null && publisherInfo.call_id.equals(userId)) {
                        hasSubscribed.add(key);
                    }
                }

                // hostUrl ends up as the last removed key, or null when none matched. If two urls
                // share a call id, only one of them is reported.
                String hostUrl = null;
                for (String hu : hasSubscribed) {
                    hostUrl = hu;
                    mRemoteSubscribeConfigs.remove(hostUrl);
                }



                // 0 and the one other listed code are both reported as success events.
                // notifyUnSubscribeResult marks only 0 as success but attaches
                // RemotePushStreamStop for the other.
                if (result == 0 || result == 268435461) {
                    Map<String, String> params = new HashMap<>();
                    params.put("url", userId);
                    mLiveEventReporter.sendEvent(LiveEventReporter.Topic.event, "unSubscribeSuccess", params);
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("errCode", result+"");
                    params.put("errMsg", "");
                    params.put("url", userId);
                    mLiveEventReporter.sendEvent(LiveEventReporter.Topic.error, "unSubscribeFailed", params);
                }

                notifyUnSubscribeResult(result, hostUrl);
            }
        });

        mListenerCtrl.setOnInfoListener(new ListenerCtrl.OnInfoListener() {
            @Override
            public void onFirstVideoFrameDraw(String uid, int videoTrack) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                // An empty uid means the local preview's first frame. Otherwise the frame is from
                // a remote, and it is forwarded only if a participant with that call id is
                // registered.
                if (TextUtils.isEmpty(uid)) {
                    if (mOutStatusCallback != null) {
                        mOutStatusCallback.onFirstVideoFramePreviewed(AliLiveEngineImpl.this);
                    }
                } else {
                    RemoteParticipantCtrl.RemoteParticipantInfo remote = mRemoteParticipantCtrl.findByCallId(uid);
                    if (remote != null && mOutRtsCallback != null) {
                        mOutRtsCallback.onFirstRemoteVideoFrameDrawn(
                                uid, LiveRtcConvertor.convertVideoTrackType(videoTrack));
                    }
                }
            }

            @Override
            public void onFirstPacketReceived(String uid, String streamLabel, String trackLabel,
                    int trackType) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                // Packets whose stream label belongs to no registered participant are ignored.
                RemoteParticipantCtrl.RemoteParticipantInfo remote =
                        mRemoteParticipantCtrl.findByStreamLabel(streamLabel);
                if (remote == null) {
                    return;
                }

                AliLiveConstants.AliLiveVideoTrack aliLiveVideoTrack =
                        AliLiveConstants.AliLiveVideoTrack.AliLiveVideoTrackNo;
                AliLiveConstants.AliLiveAudioTrack aliLiveAudioTrack =
                        AliLiveConstants.AliLiveAudioTrack.AliLiveAudioTrackNo;

                if ("rts audio".equals(trackLabel)) {
                    aliLiveAudioTrack = AliLiveConstants.AliLiveAudioTrack.AliLiveAudioTrackMic;
                } else if ("rts video".equals(trackLabel)
                        || "sophon_video_camera_small".equals(trackLabel)) {
                    aliLiveVideoTrack = AliLiveConstants.AliLiveVideoTrack.AliLiveVideoTrackCamera;
                } else if ("sophon_video_screen_share".equals(trackLabel)) {
                     aliLiveVideoTrack = AliLiveConstants.AliLiveVideoTrack.AliLiveVideoTrackScreen;
                }

                if (mOutRtsCallback != null) {
                    // Only the participant's call id reaches the app callback.
                    mOutRtsCallback.onFirstPacketReceivedWithUid(remote.getCallId());
                }
            }

            @Override
            public void onError(int error, String message) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__() + " " + error);
                // This code is dropped completely: no event is sent and no callback is called.
                if (error == 268435461) {
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("errCode", error+"");
                params.put("errMsg", message);
                mLiveEventReporter.sendEvent(LiveEventReporter.Topic.error, "alirtcError", params);

                // One error code is treated as connection loss and throttled by the same 3000 ms
                // window as the watchdog. For example, a second one 2000 ms after the last is
                // suppressed. Unlike the watchdog path, this path does not check streamType. Every
                // other code goes through notifyErrorCallback.
                if (error == 16908812) {
                    long delta = System.currentTimeMillis() - networkStatusChangeTime;
                    if (mOutNetworkCallback != null) {

                        if (delta > 3000) {
                            logd(TAG, TAG + MircoUtil.__FUNCTION__() + "_onConnectionLost");
                            mOutNetworkCallback.onConnectionLost();

                            networkStatusChangeTime = System.currentTimeMillis();
                        }
                    }
                } else {
                    notifyErrorCallback(error, message);
                }
            }

            @Override
            public void onWarning(int warning, String message) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                if (mOutStatusCallback != null) {
                    // The warning goes to the app as a raw integer, with no mapping.
                    mOutStatusCallback.onLiveSdkWarning(AliLiveEngineImpl.this, warning);
                }
            }

            @Override
            public void onEventReport(ALI_RTC_INTERFACE.LiveReportType type, int result, Map<String, String> params) {
                if (mLiveEventReporter != null) {
                    // RTS reports go out under the alirtc topic and RTMP reports under rtmpReport,
                    // each named by its result code.
                    if (type == ALI_RTC_INTERFACE.LiveReportType.RTS_REPORT) {
                        mLiveEventReporter.sendEvent(LiveEventReporter.Topic.alirtc, result+"", params);
                    } else if (type == ALI_RTC_INTERFACE.LiveReportType.RTMP_REPORT) {
                        // Only when a stats callback is set are result 100018 reports parsed into
                        // local video stats. A missing or non-numeric field throws JSONException,
                        // which is logged, and no stats are delivered.
                        if (mOutLiveStatsCallback != null && result == 100018) {
                            String rtmplocalvideostatusinfo = params.get("rtmplocalvideostatusinfo");
                            if (rtmplocalvideostatusinfo != null) {
                                try {
                                    JSONObject json = new JSONObject(rtmplocalvideostatusinfo);

                                    AliLiveLocalVideoStats stats = new AliLiveLocalVideoStats();
                                    // The track is always set to camera, and only bitrate, sent
                                    // fps and encode fps are filled in.
                                    stats.track = AliLiveConstants.AliLiveVideoTrack.AliLiveVideoTrackCamera;
                                    stats.sentBitrate = json.getInt("sent_bitrate");
                                    stats.sentFps = json.getInt("sent_fps");
                                    stats.encodeFps = json.getInt("encode_fps");

                                    mOutLiveStatsCallback.onLiveLocalVideoStats(stats);

                                } catch (JSONException e) {
                                    logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__() + " Invalid json string:" + rtmplocalvideostatusinfo);
                                }
                            }

                            // The raw JSON is dropped before reporting, but only on this branch.
                            // Without a stats callback, the report still carries it.
                            params.remove("rtmplocalvideostatusinfo");
                        }
                        mLiveEventReporter.sendEvent(LiveEventReporter.Topic.rtmpReport, result+"", params);
                    }
                }
            }

            @Override
            public void onAudioFocusChanged(int status) {
                logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
                if (mOutStatusCallback != null) {
                    mOutStatusCallback.onAudioFocusChanged(status);
                }
            }

            @Override
            public void onAudioPlayingStateChanged(ALI_RTC_INTERFACE.AliAudioPlayingStatusConfig config, int playid) {
                if (mOutStatusCallback != null) {
                    AliLiveConstants.AliLiveAudioPlayingStateCode playingStatCode =  LiveRtcConvertor.convertType(config.audioPlayingStatus);
                    AliLiveConstants.AliLiveAudioPlayingErrorCode errCode =
                            AliLiveConstants.AliLiveAudioPlayingErrorCode.AliLiveAudioPlayingNoError;
                    // Only the -100 playing error maps to OpenFailed; any other value is reported
                    // as NoError.
                    if (config.audioPlayingError.getValue() == -100)
                    {
                        errCode = AliLiveConstants.AliLiveAudioPlayingErrorCode.AliLiveAudioPlayingOpenFailed;
                    }
                    mOutStatusCallback.onBGMStateChanged(AliLiveEngineImpl.this, playingStatCode, errCode);
                }
            }
        });

        mListenerCtrl.setOnStatsListener(new ListenerCtrl.OnStatsListener() {
            @Override
            public void onAliRtcStats(ALI_RTC_INTERFACE.AliRtcStats stats) {
                if (mOutLiveStatsCallback != null) {
                    // Each stats type is converted with LiveRtcConvertor and dropped when no stats
                    // callback is set.
                    mOutLiveStatsCallback.onLiveTotalStats(LiveRtcConvertor.convertRtcStats(stats));
                }
            }

            @Override
            public void onAliRtcLocalVideoStats(ALI_RTC_INTERFACE.AliRTCLocalVideoStats stats) {
                if (mOutLiveStatsCallback != null) {
                    mOutLiveStatsCallback.onLiveLocalVideoStats(
                            LiveRtcConvertor.convertLocalVideoStats(stats));
                }
            }

            @Override
            public void onAliRtcRemoteVideoStats(ALI_RTC_INTERFACE.AliRTCRemoteVideoStats stats) {
                if (mOutLiveStatsCallback != null) {
                    mOutLiveStatsCallback.onLiveRemoteVideoStats(
                            LiveRtcConvertor.convertRemoteVideoStats(stats));
                }
            }

            @Override
            public void onAliRtcRemoteAudioStats(ALI_RTC_INTERFACE.AliRTCRemoteAudioStats stats) {
                if (mOutLiveStatsCallback != null) {
                    mOutLiveStatsCallback.onLiveRemoteAudioStats(
                            LiveRtcConvertor.convertRemoteAudioStats(stats));
                }
            }
        });
    }

    /**
     * Only reports the failure. The publish state and the app callback are handled by the caller
     * in onUnpublishResult.
     */
    private void stopPublishFailed(int code) {
        Map<String, String> params = new HashMap<>();
        params.put("errCode", code+"");
        params.put("errMsg", "");
        params.put("url", getPublishUrl());
        mLiveEventReporter.sendEvent(LiveEventReporter.Topic.error, "stopPushFailed", params);
    }

    /**
     * Reached from a successful RTS unpublish and from the RTMP stop code. It ends in idle, so
     * isPublishing turns false before onLivePushStopped runs.
     */
    private void stopPublishSuccess() {
        Map<String, String> params = new HashMap<>();
        params.put("url", getPublishUrl());
        mLiveEventReporter.sendEvent(LiveEventReporter.Topic.event, "stopPushSuccess", params);

        mLiveContext.mPublishState = LiveContext.PublishState.idle;

        if (mOutStatusCallback != null) {
            mOutStatusCallback.onLivePushStopped(AliLiveEngineImpl.this);
        }
    }

    /**
     * Resets to idle before notifying, so the app sees isPublishing false inside onLiveSdkError.
     */
    private void startPublishFailed(int code) {
        mLiveContext.mPublishState = LiveContext.PublishState.idle;

        Map<String, String> params = new HashMap<>();
        params.put("errCode", code+"");
        params.put("errMsg", "");
        params.put("url", getPublishUrl());
        mLiveEventReporter.sendEvent(LiveEventReporter.Topic.error, "startPushFailed", params);

        if (mOutStatusCallback != null) {
            AliLiveError error = new AliLiveError(AliLiveError.AliLiveSdkErrorCodePushError, "result code :" + code);
            mOutStatusCallback.onLiveSdkError(AliLiveEngineImpl.this, error);
        }
    }

    /**
     * Setting published is what lets setMute act. The reporter event is sent before the state
     * changes.
     */
    private void startPublishSuccess() {
        Map<String, String> params = new HashMap<>();
        params.put("url", getPublishUrl());
        mLiveEventReporter.sendEvent(LiveEventReporter.Topic.event, "startPushSuccess", params);

        mLiveContext.mPublishState = LiveContext.PublishState.published;
        if (mOutStatusCallback != null) {
            mOutStatusCallback.onLivePushStarted(AliLiveEngineImpl.this);
        }
    }

    /**
     * For each of the first len publishers whose pull_url has a pending subscribe config, this
     * stores the publisher and subscribes with a single camera track. Publishers with no matching
     * url are skipped.
     */
    private void notifyRemoteNewPublish(PublisherInfo[] infos, int len) {
        for (int index = 0; index < len; ++index) {
            PublisherInfo info = infos[index];
            RemoteSubscribeConfig config = mRemoteSubscribeConfigs.get(info.pull_url);
            if (config == null) {
                continue;
            }
            config.publisherInfo = info;
            ALI_RTC_INTERFACE.AliSubscribeConfig subscribeConfig = new ALI_RTC_INTERFACE.AliSubscribeConfig();
            subscribeConfig.stream_label = info.stream_label;
            // This assigns the array reference, not a copy. Clearing a label below therefore also
            // changes the labels in the PublisherInfo stored on the config.
            subscribeConfig.video_track_labels = info.video_track_labels;
            subscribeConfig.audio_track_label = info.audio_track_label;

            // The label array is indexed by the video-source enum values. Example: large "L",
            // small "S", preferCameraMaster true → the small label is cleared and only the large
            // camera track is requested.
            boolean hasCameraLarge = !TextUtils.isEmpty(info.video_track_labels[ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type.AliRTCSDK_VideoSource_Type_CameraLarge.getValue()]);
            boolean hasCameraSmall = !TextUtils.isEmpty(info.video_track_labels[ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type.AliRTCSDK_VideoSource_Type_CameraSmall.getValue()]);
            boolean preferCameraMaster = config.preferCameraMaster;

            if (hasCameraLarge && preferCameraMaster) {
                subscribeConfig.video_track_labels[ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type.AliRTCSDK_VideoSource_Type_CameraSmall.getValue()] = "";
            }

            if (hasCameraSmall && !preferCameraMaster) {
                subscribeConfig.video_track_labels[ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type.AliRTCSDK_VideoSource_Type_CameraLarge.getValue()] = "";
            }

            // The result arrives in onSubscribeResult and is matched back to this config through
            // the publisher's call id.
            mSophonEngineInstance.subscribe(info.user_id, subscribeConfig);
        }
    }

    private void notifyRemoteNewUnPublish(AliUnPublisherInfo[] infos, int len) {

    }

    /**
     * Only result 0 counts as success. The one special failure code also carries
     * RemotePushStreamStop so the app can tell a stopped remote stream apart. The second parameter
     * is the subscribe url found by the caller.
     */
    private void notifyUnSubscribeResult(int result, String userId) {
        if (mOutRtsCallback != null) {
            AliLiveResult liveResult = new AliLiveResult();
            liveResult.statusCode = result == 0 ?
                    AliLiveConstants.AliLiveResultStatusType.AliLiveResultStatusTypeSuccess :
                    AliLiveConstants.AliLiveResultStatusType.AliLiveResultStatusTypeFailed;

            if (result == 268435461) {
                liveResult.error = AliLiveError.RemotePushStreamStop;
            }
            mOutRtsCallback.onUnSubscribeResult(liveResult, userId);
        }
    }

    private void notifySubscribeResult(int result, String userId, ALI_RTC_INTERFACE.AliSubscribeConfig config) {
        // find the url whose publisher has this call id
        String hostUrl = null;
        for (String key : mRemoteSubscribeConfigs.keySet()) {
            RemoteSubscribeConfig subscribeConfig = mRemoteSubscribeConfigs.get(key);
            PublisherInfo info = subscribeConfig.publisherInfo;
            if (info == null) {
                continue;
            }

            if (info.call_id != null && info.call_id.equals(userId)) {
                hostUrl = key;
                break;
            }
        }

        // On success the participant is registered with pull_url set to the found url. That lets
        // renderRemoteStreamWithView find it by url later, and findByCallId find it for
        // first-frame events.
        if (result == 0) {
            PublisherInfo info = new PublisherInfo();
            info.call_id = userId;
            info.audio_track_label = config.audio_track_label;
            info.video_track_labels = config.video_track_labels;
            info.stream_label = config.stream_label;
            info.pull_url = hostUrl;
            RemoteParticipantCtrl.RemoteParticipantInfo remoteInfo =
                    new RemoteParticipantCtrl.RemoteParticipantInfo(info);
            mRemoteParticipantCtrl.addRemoteParticipantInfo(remoteInfo);
        }

        if (mOutRtsCallback != null) {
            AliLiveResult liveResult = new AliLiveResult();
            liveResult.statusCode = result == 0 ?
                    AliLiveConstants.AliLiveResultStatusType.AliLiveResultStatusTypeSuccess :
                    AliLiveConstants.AliLiveResultStatusType.AliLiveResultStatusTypeFailed;

            // This code still reports as Failed, but with RemotePushStreamStop attached, while the
            // reporter above logged it as a success event.
            if (result == 16909063) {
                liveResult.error = AliLiveError.RemotePushStreamStop;
            }

            // The app receives the subscribe url, not the native call id.
            mOutRtsCallback.onSubscribeResult(liveResult, hostUrl);
        }
    }

    /**
     * Joins a channel using constant auth values that are the same for every engine. The state
     * moves to channelJoining, and onJoinChannelResult later sets joined or idle. The RTMP live
     * profile is set right after joining; subscribeStream switches to the communication profile
     * for artc.
     */
    private void joinChannel() {
        ALI_RTC_INTERFACE.AuthInfo info = new ALI_RTC_INTERFACE.AuthInfo();
        info.channel = "cdn_room"; // static value
        info.user_id = "cdn_userid"; // static value
        info.appid = "cdn_app";
        info.nonce = "cdn_nonce";
        info.timestamp = 12345L;
        info.token = "cdn_token";
        info.gslb = new String[]{"cdn_gslb"};

        // With no engine the join is skipped and the channel state stays idle.
        if (mSophonEngineInstance != null) {
            mLiveContext.mChannelState = LiveContext.ChannelState.channelJoining;
            int ret = mSophonEngineInstance.joinChannel(info, "cdn");
            mSophonEngineInstance.SetChannelProfile(ALI_RTC_INTERFACE.AliRTCSDK_Channel_Profile.AliRTCSDK_RTMP_Live);
            AlivcLog.d(TAG, "joinChannel ret = " + ret);
        }
    }

    /**
     * Fetches client config on a new thread so the constructor is not blocked. An empty result is
     * ignored. The engine is checked again when the fetch returns, since destroy may have cleared
     * it in the meantime.
     */
    private void setClientConfig() {
        Thread configThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String config = mGetClientConfigRequest.requestConfig();
                if (TextUtils.isEmpty(config)) {
                    return;
                }

                if (mSophonEngineInstance != null) {
                    mSophonEngineInstance.setAvConf(config);
                }
            }
        });

        configThread.start();
    }

    @Override
    public AliLiveRenderView createRenderView(boolean isOnTop) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        AliLiveRenderView renderView = new AliLiveRenderView(mContext);

        renderView.setZOrderMediaOverlay(isOnTop);

        return renderView;
    }

    @Override
    public AliLiveError startPreview(AliLiveRenderView renderView) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        mLiveEventReporter.sendEvent(LiveEventReporter.Topic.action, "startPreview", null);

        if (mLiveContext.mLiveConfig.audioOnly) {
            return AliLiveError.AudioOnlyMode;
        }

        AliLiveError liveError = null;
        if (mPreviewCtrl != null) {
            liveError = mPreviewCtrl.startPreview(renderView);

            if (videoPreProcessEnable) {
                // Registered under an empty id, the same id stopPreview unregisters.
                mSophonEngineInstance.RegisterTexturePreObserver("", mTextureObserver);
                mSophonEngineInstance.RegisterPreprocessVideoObserver(mDetectObserver);
            } else {
                // Without custom pre-processing, the beauty manager's current mode is applied
                // again to the new preview.
                getBeautyManager().enable(getBeautyManager().getEnableType());
            }

            if (liveError == null) {
                if (mOutStatusCallback != null) {
                    mOutStatusCallback.onPreviewStarted(AliLiveEngineImpl.this);
                }
            }

            mLiveContext.mCameraOn = liveError == null;
            logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__() + " end");
            return liveError;
        }
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__() + " end");
        return liveError;
    }

    @Override
    public AliLiveError setPreviewMode(AliLiveConstants.AliLiveRenderMode mode,
            AliLiveConstants.AliLiveRenderMirrorMode mirror) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (mLiveContext.mLiveConfig.audioOnly) {
            return AliLiveError.AudioOnlyMode;
        }

        AliLiveError liveError = null;
        if (mPreviewCtrl != null) {
            liveError = mPreviewCtrl.setPreviewMode(mode, mirror);
        }
        return liveError;
    }

    @Override
    public AliLiveError stopPreview() {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (mLiveContext.mLiveConfig.audioOnly) {
            return AliLiveError.AudioOnlyMode;
        }

        mLiveEventReporter.sendEvent(LiveEventReporter.Topic.action, "stopPreview", null);

        AliLiveError error = null;
        if (mPreviewCtrl != null) {
            error = mPreviewCtrl.stopPreview();

            if (videoPreProcessEnable) {
                mSophonEngineInstance.UnRegisterTexturePreObserver("");
                mSophonEngineInstance.UnRegisterPreprocessVideoObserver();
            }

            if (error == null) {
                if (mOutStatusCallback != null) {
                    mOutStatusCallback.onPreviewStopped(AliLiveEngineImpl.this);
                }
            }

            // After a successful stop, error is null, so mCameraOn is set to false here.
            mLiveContext.mCameraOn = error != null;
            logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__() + " end");
            return error;
        }

        return error;
    }

    @Override
    public int setDeviceOrientationMode(AliLiveConstants.AliLiveOrientationMode orientationMode) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (mSophonEngineInstance != null) {
            ALI_RTC_INTERFACE.Ali_RTC_Device_Orientation_Mode mode =
                    ALI_RTC_INTERFACE.Ali_RTC_Device_Orientation_Mode.Ali_RTC_Device_Orientation_0;
            switch (orientationMode) {
                case AliLiveOrientationModePortrait:
                    mode = ALI_RTC_INTERFACE.Ali_RTC_Device_Orientation_Mode.Ali_RTC_Device_Orientation_0;
                    break;
                case AliLiveOrientationModeLandscapeLeft:
                    mode = ALI_RTC_INTERFACE.Ali_RTC_Device_Orientation_Mode.Ali_RTC_Device_Orientation_90;
                    break;
                case AliLiveOrientationModeLandscapeRight:
                    mode = ALI_RTC_INTERFACE.Ali_RTC_Device_Orientation_Mode.Ali_RTC_Device_Orientation_270;
                    break;
                case AliLiveOrientationModeAuto:
                    mode = ALI_RTC_INTERFACE.Ali_RTC_Device_Orientation_Mode.Ali_RTC_Device_Orientation_Adaptive;
                    break;
                default:
                    break;
            }

            mSophonEngineInstance.setDeviceOrientationMode(mode);
        }
        return 0;
    }

    @Override
    public void pausePush() {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        Bitmap bitmap = mLiveContext.mLiveConfig.pauseImage;
        if (bitmap == null) {
            return;
        }

        if (isPausePush) {
            return;
        }
        isPausePush = true;

        beautyEnableType = getBeautyManager().getEnableType();
        getBeautyManager().enable(AliLiveBeautyManager.EnableType.Off);

        if (mSophonEngineInstance != null) {
            int byteCount = bitmap.getByteCount();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // ByteBuffer.allocate gives an array-backed buffer, so array() below returns the pixel
            // bytes. The size comes from getByteCount, which matches what copyPixelsToBuffer
            // writes.
            ByteBuffer buffer = ByteBuffer.allocate(byteCount);
            bitmap.copyPixelsToBuffer(buffer);

            byte[] array = buffer.array();

            mSophonEngineInstance.setPauseImage(array, width, height);
            mSophonEngineInstance.pausePushImage();
        }
    }

    @Override
    public void resumePush() {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (isPausePush) {
            if (mSophonEngineInstance != null) {
                mSophonEngineInstance.pauseResume();
            }
        }
        isPausePush = false;

        if (beautyEnableType != null) {
            getBeautyManager().enable(beautyEnableType);
            beautyEnableType = null;
        }
    }

    @Override
    public int setMute(boolean isMute) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        mLiveEventReporter.sendEvent(LiveEventReporter.Topic.action, isMute ? "mute" : "unmute", null);

        if (mSophonEngineInstance == null) {
            return -1;
        }

        if (isPublishing()) {
            mSophonEngineInstance.enableLocalAudio(!isMute);
        }
        return 0;
    }

    @Override
    public AliLiveError startPush(String url) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (mSophonEngineInstance == null) {
            return new AliLiveError(AliLiveError.AliLiveSdkErrorCodeInvalidState, "sophon engine is null");
        }

        setPublishUrl(url);
        mLiveEventReporter.sendEvent(LiveEventReporter.Topic.action, "startPush", null);

        mLiveEventReporter.refreshPushId();

        AliLiveError error = null;

        if (TextUtils.isEmpty(url)) {
            error = AliLiveError.PublishUrlIsEmpty;
            return error;
        }

        String urlString = url.toLowerCase();
        if (urlString.startsWith("rtmp://")) {
            mRtmpPusherCtrl =
                    new RTMPPusherCtrl(AliLiveEngineImpl.this, mSophonEngineInstance, onLiveRTMPPushDataCallback);
            streamType = 0;

            mLiveContext.mPublishState = LiveContext.PublishState.publishing;

            mRtmpPusherCtrl.publishRTMP(url, mLiveContext.mLiveConfig);
            logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__() + " end");

            return null;
        } else if (urlString.startsWith("artc://")) {
            mRtsPusherCtrl = new RTSPusherCtrl(AliLiveEngineImpl.this, mSophonEngineInstance);

            streamType = 1;

            mLiveContext.mPublishState = LiveContext.PublishState.publishing;

            if (mLiveContext.mLiveConfig.accountId.isEmpty()) {
                error = AliLiveError.AccountIdIsEmpty;
                return error;
            }

            mRtsPusherCtrl.publishRTS(url, mLiveContext.mLiveConfig);
            logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__() + " end");

            return null;
        } else {
            // For an unsupported scheme the state goes back to idle and the stored url is cleared.
            AlivcLog.e(TAG, "not support url : " + url);
            mLiveContext.mPublishState = LiveContext.PublishState.idle;
            setPublishUrl(null);
            return AliLiveError.ProtocolNotSupport;
        }
    }

    /**
     * get the live push url
     * @return the live push url
     */
    @Override
    public String getPublishUrl() {
        return mLiveContext.mPublishUrl;
    }

    private void setPublishUrl(String publishUrl) {
        mLiveContext.mPublishUrl = publishUrl;
    }

    @Override
    public AliLiveConfig getAliLiveConfig() {
        // Returns a copy, so callers cannot change the config the engine reads.
        return mLiveContext.mLiveConfig.copy();
    }

    /**
     * check if the camera is on
     * @return true or false
     */
    @Override
    public boolean isCameraOn() {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        return mLiveContext.mCameraOn;
    }

    /**
     * check if only publish audio flow
     * @return true or false
     */
    @Override
    public boolean isAudioOnly() {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        return mLiveContext.mLiveConfig.audioOnly;
    }

    /**
     * stop the live push
     * @return always null
     */
    @Override
    public AliLiveError stopPush() {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        mLiveEventReporter.sendEvent(LiveEventReporter.Topic.action, "stopPush", null);

        stopPushInner();

        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__() + " end");
        return null;
    }

    /**
     * Returns true only when there is no engine. It marks publishStopping, asks the active
     * controller to stop and drops it. When both controllers are set, only the RTS one is stopped.
     */
    private boolean stopPushInner() {
        if (mSophonEngineInstance == null) {
            return true;
        }

        if (mRtsPusherCtrl != null) {
            mLiveContext.mPublishState = LiveContext.PublishState.publishStopping;
            mRtsPusherCtrl.stopPublish();

            mRtsPusherCtrl = null;
        } else if (mRtmpPusherCtrl != null) {
            mLiveContext.mPublishState = LiveContext.PublishState.publishStopping;
            mRtmpPusherCtrl.stopPublish();

            mRtmpPusherCtrl = null;
        }

        return false;
    }

    @Override
    public boolean isPublishing() {
        return mLiveContext.mPublishState == LiveContext.PublishState.publishing
                || mLiveContext.mPublishState == LiveContext.PublishState.published;
    }

    @Override
    public AliLiveError subscribeStream(String url) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("subid", UUID.randomUUID().toString());
        mLiveEventReporter.sendEvent(LiveEventReporter.Topic.action, "subscribe", params);

        if (TextUtils.isEmpty(url)) {
            return AliLiveError.SubscribeUrlIsEmpty;
        }

        RemoteSubscribeConfig remoteSubscribeConfig = mRemoteSubscribeConfigs.get(url);
        if (remoteSubscribeConfig == null) {
            RemoteSubscribeConfig config = new RemoteSubscribeConfig();
            config.url = url;
            config.preferCameraMaster = true;
            mRemoteSubscribeConfigs.put(url, config);
        } else {
            remoteSubscribeConfig.preferCameraMaster = true;
        }

        if (url.toLowerCase().startsWith("artc://")) {
            streamType = 1;
            if (mSophonEngineInstance != null) {
                mSophonEngineInstance.SetChannelProfile(ALI_RTC_INTERFACE.AliRTCSDK_Channel_Profile.AliRTCSDK_Communication);
                mSophonEngineInstance.notifyRemotePublishExternal(url);
                return null;
            }

            return AliLiveError.SubscribeFail;
        } else {
            return AliLiveError.ProtocolNotSupport;
        }
    }

    @Override
    public AliLiveError unSubscribeStream(String url) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        mLiveEventReporter.sendEvent(LiveEventReporter.Topic.action, "unsubscribe", params);

        if (TextUtils.isEmpty(url)) {
            return AliLiveError.UnsubscribeUrlIsEmpty;
        }

        if (mSophonEngineInstance != null) {
            mSophonEngineInstance.notifyRemoteLeaveExternal(url);
            return null;
        }

        return null;
    }

    @Override
    public int renderRemoteStreamWithView(AliLiveRenderView renderView, String url) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        return renderRemoteStreamWithView(renderView, url,
                                          AliLiveConstants.AliLiveRenderMode.AliLiveRenderModeAuto,
                                          AliLiveConstants.AliLiveRenderMirrorMode.AliLiveRenderMirrorModeOnlyFront);
    }

    @Override
    public int renderRemoteStreamWithView(AliLiveRenderView renderView, String url,
            AliLiveConstants.AliLiveRenderMode mode, AliLiveConstants.AliLiveRenderMirrorMode mirror) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        // The url must already have a successful subscribe, because participants are registered
        // only in notifySubscribeResult; otherwise this returns -1. Any existing large-camera view
        // is removed first. A null renderView only detaches, while a non-null one is attached and
        // has that remote's audio turned on.
        RemoteParticipantCtrl.RemoteParticipantInfo participantInfo = mRemoteParticipantCtrl.findByUrl(url);
        if (participantInfo == null) {
            return -1;
        }

        String userId = participantInfo.getCallId();
        mRemoteParticipantCtrl.setRenderView(userId, renderView);

        ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type type = ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type.AliRTCSDK_VideoSource_Type_CameraLarge;
        mDisplayWindowCtrl.removeRemote(userId, type);
        if (renderView != null) {
            mDisplayWindowCtrl.addRemote(userId, mRemoteParticipantCtrl.getRenderView(userId, type.getValue()), type);

            mSophonEngineInstance.enableRemoteAudio(userId, true);
        }

        return 0;
    }

    @Override
    public AliLiveError switchCamera() {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (mLiveContext.mLiveConfig.audioOnly) {
            return AliLiveError.AudioOnlyMode;
        }

        Map<String, String> params = new HashMap<>();
        params.put("isFrontCamera",
                   getCurrentCameraPosition() == AliLiveConstants.AliLiveCameraPosition.AliLiveCameraPositionFront ? "true" : "false");
        mLiveEventReporter.sendEvent(LiveEventReporter.Topic.action, "switchCamera", params);

        if (mSophonEngineInstance == null) {
            return AliLiveError.EngineNotReady;
        }

        mSophonEngineInstance.switchCramer();
        mLiveContext.mLiveConfig.cameraPosition = getCurrentCameraPosition();

        mPreviewCtrl.updatePreview();


        return null;
    }

    @Override
    public int enableSpeakerphone(boolean enabled) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        mLiveEventReporter.sendEvent(LiveEventReporter.Topic.action, "switchSpeakerphone", null);

        if (mSophonEngineInstance == null) {
            return -1;
        }

        mSophonEngineInstance.selectSpeakePhone(enabled);
        return 0;
    }

    @Override
    public boolean isEnableSpeakerphone() {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            return audioManager.isSpeakerphoneOn();
        }
        return false;
    }

    @Override
    public int setRecordingVolume(int volume) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (mSophonEngineInstance != null) {
            return mSophonEngineInstance.setRecordingVolume(volume);
        }
        return -1;
    }

    @Override
    public int setPlayoutVolume(int volume) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (mSophonEngineInstance != null) {
            return mSophonEngineInstance.setPlayoutVolume(volume);
        }
        return -1;
    }

    @Override
    public int setCameraZoom(float zoom, boolean flash) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (mLiveContext.mLiveConfig.audioOnly) {
            return -1;
        }

        mLiveContext.mLiveConfig.zoom = zoom;
        mLiveContext.mLiveConfig.flash = flash;

        if (mSophonEngineInstance != null) {
            mSophonEngineInstance.setCameraZoom(zoom);
            mSophonEngineInstance.setFlash(flash);
        }
        return 0;
    }

    @Override
    public boolean isCameraFocusPointSupported() {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (mLiveContext.mLiveConfig.audioOnly) {
            return false;
        }

        if (mSophonEngineInstance != null) {
            return mSophonEngineInstance.isCameraSupportFocusPoint();
        }
        return false;
    }

    @Override
    public boolean isCameraExposurePointSupported() {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (mLiveContext.mLiveConfig.audioOnly) {
            return false;
        }

        if (mSophonEngineInstance != null) {
            return mSophonEngineInstance.isCameraSupportExposurePoint();
        }
        return false;
    }

    @Override
    public int setCameraFocusPoint(AliLiveEngine.AliLivePoint point) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (mLiveContext.mLiveConfig.audioOnly) {
            return -1;
        }

        if (mSophonEngineInstance != null) {
            return mSophonEngineInstance.setCameraFocusPoint(point.x, point.y);
        }
        return -1;
    }

    @Override
    public int setCameraExposurePoint(AliLiveEngine.AliLivePoint point) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (mLiveContext.mLiveConfig.audioOnly) {
            return -1;
        }

        if (mSophonEngineInstance != null) {
            return mSophonEngineInstance.setCameraExposurePoint(point.x, point.y);
        }
        return -1;
    }

    @Override
    public AliLiveConstants.AliLiveCameraPosition getCurrentCameraPosition() {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (mLiveContext.mLiveConfig.audioOnly) {
            return AliLiveConstants.AliLiveCameraPosition.AliLiveCameraPositionFront;
        }

        if (mSophonEngineInstance != null) {
            return LiveRtcConvertor.convertCaptureType(mSophonEngineInstance.getCaptureType());
        }

        return mLiveContext.mLiveConfig.cameraPosition;
    }


    @Override
    public void setStatsCallback(AliLiveCallback.StatsCallback callback) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        mOutLiveStatsCallback = callback;
    }

    @Override
    public void setRtsCallback(AliLiveCallback.RtsCallback callback) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        mOutRtsCallback = callback;
    }

    @Override
    public void setStatusCallback(AliLiveCallback.StatusCallback callback) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        mOutStatusCallback = callback;
    }

    @Override
    public void setNetworkCallback(AliLiveCallback.NetworkCallback callback) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        mOutNetworkCallback = callback;
    }

    /**
     * destroy the engine, Upon return from this call, it will recycle all resources
     */
    @Override
    public void destroy() {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        mNetWatchDog.stopWatch();

        if (mSophonEngineInstance != null && mLiveContext.mChannelState != LiveContext.ChannelState.idle) {
            mLiveContext.mChannelState = LiveContext.ChannelState.channelLeaving;
            mSophonEngineInstance.leaveChannel();
        }

        stopPushInner();

        mBeautyManger.destroy();

        if (mSophonEngineInstance != null) {
            mSophonEngineInstance.destory();
        }
        mSophonEngineInstance = null;

        mLiveEventReporter.destory();
        mGetClientConfigRequest.stop();
    }

    @Override
    public int setLogDirPath(String path) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (null != mSophonEngineInstance)
            return mSophonEngineInstance.setLogDirPath(path);
        else
            return 0;
    }

    @Override
    public void setLogLevel(AliLiveConstants.AliLiveLogLevel pixlevel) {
        logd(TAG, TAG + "_" + MircoUtil.__FUNCTION__());
        if (null != mSophonEngineInstance){
            mSophonEngineInstance.changeLogLevel(LiveRtcConvertor.convertLogLevel(pixlevel));
        }
        return;
    }

    @Override
    public AliLiveBeautyManager getBeautyManager() {
        return mBeautyManger;
    }

    @Override
    public int enableEarBack(boolean enable) {
        if (mSophonEngineInstance != null) {
            AlivcLog.i(TAG, "[API]" + "enableEarBack:" + "enable:" + enable);
            int result = mSophonEngineInstance.EnableEarBack(enable);
            AlivcLog.i(TAG, "[API]" + "[End]" + "[Result]" + "enableEarBack:" + result);
            return result;
        } else {
            return -1;
        }
    }

    @Override
    public int setEarBackVolume(int volume) {
        if (mSophonEngineInstance != null) {
            AlivcLog.i(TAG, "[API]" + "setEarBackVolume:" + "volume:" + volume);
            int result = mSophonEngineInstance.SetEarBackVolume(volume);
            AlivcLog.i(TAG, "[API]" + "[End]" + "[Result]" + "setEarBackVolume:" + result);
            return result;
        } else {
            return -1;
        }
    }

    @Override
    public int playBGM(final String targetFile, boolean cycleJoin, boolean replace) {
        if (mSophonEngineInstance != null) {
            AlivcLog.i(TAG, "[API]" + "playBGM:" + "path:" + targetFile + "&&" + "publish:" + cycleJoin + "&&" + "loop:" + replace);
            int result = mSophonEngineInstance.startAudioAccompany(targetFile, !cycleJoin, false, replace ? -1 : 1);
            AlivcLog.i(TAG, "[API]" + "[End]" + "[Result]" + "playBGM:" + result);
            return result;
        } else {
            return -1;
        }
    }

    @Override
    public int stopBGM() {
        if (mSophonEngineInstance != null) {
            AlivcLog.i(TAG, "[API]" + "stopBGM");
            int result = mSophonEngineInstance.stopAudioAccompany();
            AlivcLog.i(TAG, "[API]" + "[End]" + "[Result]" + "stopBGM:" + result);
            return result;
        } else {
            return -1;
        }
    }

    @Override
    public int pauseBGM() {
        if (mSophonEngineInstance != null) {
            AlivcLog.i(TAG, "[API]" + "pauseBGM");
            int result = mSophonEngineInstance.PauseAudioMixing();
            AlivcLog.i(TAG, "[API]" + "[End]" + "[Result]" + "pauseBGM:" + result);
            return result;
        } else {
            return -1;
        }
    }

    @Override
    public int resumeBGM() {
        if (mSophonEngineInstance != null) {
            AlivcLog.i(TAG, "[API]" + "resumeBGM");
            int result = mSophonEngineInstance.ResumeAudioMixing();
            AlivcLog.i(TAG, "[API]" + "[End]" + "[Result]" + "resumeBGM:" + result);
            return result;
        } else {
            return -1;
        }
    }

    @Override
    public int setBGMVolume(int volume) {
        if (mSophonEngineInstance != null) {
            AlivcLog.i(TAG, "[API]" + "setBGMVolume:" + "volume:" + volume);
            int result = mSophonEngineInstance.setAudioAccompanyVolume(volume);
            AlivcLog.i(TAG, "[API]" + "[End]" + "[Result]" + "setBGMVolume:" + result);
            return result;
        } else {
            return -1;
        }
    }

    @Override
    public int getBGMDuration() {
        if (mSophonEngineInstance != null) {
            AlivcLog.i(TAG, "[API]" + "getBGMDuration");
            long result = mSophonEngineInstance.GetAudioAccompanyDuration();
            AlivcLog.i(TAG, "[API]" + "[End]" + "[Result]" + "getBGMDuration:" + result);
            return (int)result;
        } else {
            return -1;
        }
    }

    @Override
    public int getBGMCurrentPosition() {
        if (mSophonEngineInstance != null) {
            AlivcLog.i(TAG, "[API]" + "getBGMCurrentPosition");
            long result = mSophonEngineInstance.GetAudioAccompanyCurrentPosition();
            AlivcLog.i(TAG, "[API]" + "[End]" + "[Result]" + "getBGMCurrentPosition:" + result);
            return (int)result;
        } else {
            return -1;
        }
    }

    @Override
    public int setBGMPosition(int pos) {
        if (mSophonEngineInstance != null) {
            AlivcLog.i(TAG, "[API]" + "setBGMPosition");
            int result = mSophonEngineInstance.SetAudioAccompanyPosition(pos);
            AlivcLog.i(TAG, "[API]" + "[End]" + "[Result]" + "setBGMPosition:" + result);
            return result;
        } else {
            return -1;
        }
    }

    @Override
    public int setPicthValue(float pitch) {
        if (mSophonEngineInstance != null) {
            AlivcLog.i(TAG, "[API]" + "setPicthValue:" + "value:" + pitch);
            int result = mSophonEngineInstance.setAudioEffectPitchValue(pitch);
            AlivcLog.i(TAG, "[API]" + "[End]" + "[Result]" + "setPicthValue:" + result);
            return result;
        } else {
            return 0;
        }
    }

    @Override
    public int setReverbMode(AliLiveConstants.AliLiveReverbMode mode) {
        if (mSophonEngineInstance != null) {
            AlivcLog.i(TAG, "[API]" + "setReverbMode:" + "mode:" + mode);
            // The public mode is mapped by position: its value indexes the engine enum's values().
            // A value outside that range throws ArrayIndexOutOfBoundsException.
            int result = mSophonEngineInstance.setAudioEffectReverbMode(ALI_RTC_INTERFACE.AliRTCSDK_AudioEffect_Reverb_Mode.values()[mode.getValue()]);
            AlivcLog.i(TAG, "[API]" + "[End]" + "[Result]" + "setReverbMode:" + result);
            return result;
        } else {
            return 0;
        }
    }

    @Override
    public int setVoiceChangerMode(AliLiveConstants.AliLiveVoiceChangerMode mode) {
        if (mSophonEngineInstance != null) {
            AlivcLog.i(TAG, "[API]" + "setVoiceChangerMode:" + "mode:" + mode);
            // Mapped by position in the same way as setReverbMode, with the same out-of-range
            // behaviour.
            int result = mSophonEngineInstance.setAudioEffectVoiceChangerMode(ALI_RTC_INTERFACE.AliRTCSDK_AudioEffect_Voice_Changer_Mode.values()[mode.getValue()]);
            AlivcLog.i(TAG, "[API]" + "[End]" + "[Result]" + "setVoiceChangerMode:" + result);
            return result;
        } else {
            return 0;
        }
    }

    @Override
    public void setVidePreProcessDelegate(AliLiveCallback.AliLiveVideoPreProcessCallback callback) {
        synchronized (lock) {
            mPreProcessCallback = callback;
        }
    }

    /**
     * Maps native and RTMP codes to public SDK error codes, and unknown codes fall back to the
     * inner-error code. The native message is kept as the error text.
     */
    private void notifyErrorCallback(int code, String message) {
        int sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeInner;
        switch (code) {
            case android.R.style.TextAppearance_Material_SearchResult_Subtitle:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeInvalidState;
                break;
            // The RTMP codes here are the same six that onLiveRTMPPushDataCallback sends to this
            // method.
            case 805439745:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeInvalidState;
                break;
            case 805439746:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeRtmpPushSetUpUrlError;
                break;
            case 805439749:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodePushInvalidAddress;
                break;
            case 805439747:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeRtmpPushConnectError;
                break;
            case 805439748:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeRtmpPushStreamError;
                break;
            case 805439751:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeRtmpPushDataTimeout;
                break;

            // The remaining cases map camera, microphone and speaker failures reported through
            // onError.
            case 17039620:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeCameraOpenFail;
                break;
            case 17040388:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeMicOpenFail;
                break;
            case 17040389:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeSpeakerOpenFail;
                break;
            case 17040392:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeMicAuthFail;
                break;
            case 17039622:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeCameraInterrupt;
                break;
            case 17040390:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeMicInterrupt;
                break;
            case 17040391:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeSpeakerInterrupt;
                break;
            case 17040393:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeMicNotAvailable;
                break;
            case 17040400:
                sdkErrorCode = AliLiveError.AliLiveSdkErrorCodeSpeakerNotAvailable;
                break;
            default:
                break;
        }

        if (mOutStatusCallback != null) {
            AliLiveError error = new AliLiveError(sdkErrorCode, message);
            mOutStatusCallback.onLiveSdkError(AliLiveEngineImpl.this, error);
        }
    }

    /**
     * Prefixes each debug line with the SDK version, so logs from different builds can be told
     * apart.
     */
    private static void logd(final String tag, final String message) {
        AlivcLog.d(tag, "[Local-" + getSdkVersion() + "] " + message);
    }
}
