// Stand-in for the Alibaba RTC SDK (org.webrtc.alirtcInterface.ALI_RTC_INTERFACE), which no registry here serves: no native engine, only the types AliLiveEngineImpl and AliRTSPlayerImpl use.
package org.webrtc.alirtcInterface;

/**
 * The engine's configuration, observer and statistics types.
 */
public final class ALI_RTC_INTERFACE {

    private ALI_RTC_INTERFACE() {
    }

    /**
     * Where and how one video stream is drawn: the surface, its id and size, and the display and
     * mirror mode ordinals.
     */
    public static class AliRendererConfig {
        public Object display_view;
        public long render_id;
        public int width;
        public int height;
        public int display_mode;
        public int mirror_mode;
    }

    /**
     * Credentials and channel for joining.
     */
    public static class AuthInfo {
        public String channel;
        public String user_id;
        public String appid;
        public String nonce;
        public long timestamp;
        public String token;
        public String[] gslb;
    }

    /**
     * Which tracks of one remote stream to subscribe; video labels are indexed by
     * {@link AliRTCSdk_VideSource_Type#getValue()}, an empty label skips that track.
     */
    public static class AliSubscribeConfig {
        public String stream_label;
        public String[] video_track_labels;
        public String audio_track_label;
    }

    public enum AliRTCSdk_VideSource_Type {
        AliRTCSDK_VideoSource_Type_CameraLarge(0),
        AliRTCSDK_VideoSource_Type_CameraSmall(1),
        AliRTCSDK_VideoSource_Type_ScreenShare(2);

        private final int value;

        AliRTCSdk_VideSource_Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static AliRTCSdk_VideSource_Type fromValue(int value) {
            for (AliRTCSdk_VideSource_Type type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return AliRTCSDK_VideoSource_Type_CameraLarge;
        }
    }

    public enum AliRTCSDK_Channel_Profile {
        AliRTCSDK_Communication,
        AliRTCSDK_Interactive_live,
        AliRTCSDK_RTMP_Live
    }

    public enum Ali_RTC_Device_Orientation_Mode {
        Ali_RTC_Device_Orientation_0,
        Ali_RTC_Device_Orientation_90,
        Ali_RTC_Device_Orientation_180,
        Ali_RTC_Device_Orientation_270,
        Ali_RTC_Device_Orientation_Adaptive
    }

    /**
     * Camera the engine captures from.
     */
    public enum AliRTCCameraType {
        AliRTCCameraFront,
        AliRTCCameraBack
    }

    public enum AliRTCLogLevel {
        AliRTCLogLevelDump,
        AliRTCLogLevelDebug,
        AliRTCLogLevelVerbose,
        AliRTCLogLevelInfo,
        AliRTCLogLevelWarn,
        AliRTCLogLevelError,
        AliRTCLogLevelFatal,
        AliRTCLogLevelNone
    }

    /**
     * Reverb modes, in the same order as com.alivc.live.AliLiveConstants.AliLiveReverbMode (the
     * live engine maps one to the other by position).
     */
    public enum AliRTCSDK_AudioEffect_Reverb_Mode {
        AliRTCSDK_AudioEffect_Reverb_Off,
        AliRTCSDK_AudioEffect_Reverb_Vocal_I,
        AliRTCSDK_AudioEffect_Reverb_Vocal_II,
        AliRTCSDK_AudioEffect_Reverb_Bathroom,
        AliRTCSDK_AudioEffect_Reverb_Small_Room_Bright,
        AliRTCSDK_AudioEffect_Reverb_Small_Room_Dark,
        AliRTCSDK_AudioEffect_Reverb_Medium_Room,
        AliRTCSDK_AudioEffect_Reverb_Large_Room,
        AliRTCSDK_AudioEffect_Reverb_Church_Hall
    }

    /**
     * Voice changer modes, in the same order as
     * com.alivc.live.AliLiveConstants.AliLiveVoiceChangerMode.
     */
    public enum AliRTCSDK_AudioEffect_Voice_Changer_Mode {
        AliRTCSDK_AudioEffect_Voice_Changer_Off,
        AliRTCSDK_AudioEffect_Voice_Changer_Oldman,
        AliRTCSDK_AudioEffect_Voice_Changer_Babyboy,
        AliRTCSDK_AudioEffect_Voice_Changer_Babygirl,
        AliRTCSDK_AudioEffect_Voice_Changer_Robot,
        AliRTCSDK_AudioEffect_Voice_Changer_Echo,
        AliRTCSDK_AudioEffect_Voice_Changer_Electronic
    }

    public enum AliRTCImageFormat {
        AliRTCImageFormat_I420(0),
        AliRTCImageFormat_NV21(1),
        AliRTCImageFormat_NV12(2),
        AliRTCImageFormat_RGBA(3),
        AliRTCImageFormat_BGRA(4),
        AliRTCImageFormat_TEXTURE_2D(5),
        AliRTCImageFormat_TEXTURE_OES(6);

        private final int value;

        AliRTCImageFormat(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Sees each captured frame before encoding (custom pre-processing).
     */
    public interface AliDetectObserver {
        long onData(long pipe, long id, long gl_context, AliRTCImageFormat format, int src_texture_id,
                int src_width, int src_height, int src_strides, int dst_texture_id, int dst_width,
                long timestamp);
    }

    /**
     * Sees each captured texture; the returned texture replaces the frame's.
     */
    public interface AliTextureObserver {
        void onTextureCreate(String id, long width_height);

        int onTexture(String id, int texture, int width, int height, int stride, int rotate, long timestamp);

        void onTextureDestroy(String id);
    }

    /**
     * The kind of statistics report the engine sends.
     */
    public enum LiveReportType {
        RTS_REPORT,
        RTMP_REPORT
    }

    /**
     * State of the background music (audio accompaniment).
     */
    public enum AliAudioPlayingStatus {
        AliAudioPlayingStarted,
        AliAudioPlayingStopped,
        AliAudioPlayingPaused,
        AliAudioPlayingResumed,
        AliAudioPlayingEnded,
        AliAudioPlayingFailed
    }

    public enum AliAudioPlayingErrorCode {
        AliAudioPlayingNoError(0),
        AliAudioPlayingOpenFailed(-100),
        AliAudioPlayingDecodeFailed(-101);

        private final int value;

        AliAudioPlayingErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AliAudioPlayingStatusConfig {
        public AliAudioPlayingStatus audioPlayingStatus;
        public AliAudioPlayingErrorCode audioPlayingError = AliAudioPlayingErrorCode.AliAudioPlayingNoError;
    }

    /**
     * Totals of the current session.
     */
    public static class AliRtcStats {
        public long sent_kbitrate;
        public long rcvd_kbitrate;
        public long sent_bytes;
        public long rcvd_bytes;
        public long call_duration;
        public float cpu_usage;
    }

    public static class AliRTCLocalVideoStats {
        public AliRTCSdk_VideSource_Type track = AliRTCSdk_VideSource_Type.AliRTCSDK_VideoSource_Type_CameraLarge;
        public int sent_bitrate;
        public int sent_fps;
        public int encode_fps;
    }

    public static class AliRTCRemoteVideoStats {
        public String user_id;
        public AliRTCSdk_VideSource_Type track = AliRTCSdk_VideSource_Type.AliRTCSDK_VideoSource_Type_CameraLarge;
        public int width;
        public int height;
        public int decode_fps;
        public int render_fps;
        public int frozen_times;
    }

    public static class AliRTCRemoteAudioStats {
        public String user_id;
        public int quality;
        public int audio_loss_rate;
        public int rcvd_bitrate;
        public int total_frozen_times;
    }
}
