// Stand-in for the Alibaba live push SDK (com.alivc.live.utils.LiveRtcConvertor), which no registry here serves: turns the RTC engine's types into the live engine's.
package com.alivc.live.utils;

import com.alivc.live.AliLiveConstants;
import com.alivc.live.bean.AliLiveLocalVideoStats;
import com.alivc.live.bean.AliLiveRemoteAudioStats;
import com.alivc.live.bean.AliLiveRemoteVideoStats;
import com.alivc.live.bean.AliLiveStats;

import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;

public final class LiveRtcConvertor {

    private LiveRtcConvertor() {
    }

    /** 1 camera, 2 screen, 3 both, anything else none. */
    public static AliLiveConstants.AliLiveVideoTrack convertVideoTrackType(int videoTrack) {
        switch (videoTrack) {
            case 1:
                return AliLiveConstants.AliLiveVideoTrack.AliLiveVideoTrackCamera;
            case 2:
                return AliLiveConstants.AliLiveVideoTrack.AliLiveVideoTrackScreen;
            case 3:
                return AliLiveConstants.AliLiveVideoTrack.AliLiveVideoTrackBoth;
            default:
                return AliLiveConstants.AliLiveVideoTrack.AliLiveVideoTrackNo;
        }
    }

    private static AliLiveConstants.AliLiveVideoTrack convertSourceType(ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type type) {
        if (type == ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type.AliRTCSDK_VideoSource_Type_ScreenShare) {
            return AliLiveConstants.AliLiveVideoTrack.AliLiveVideoTrackScreen;
        }
        return AliLiveConstants.AliLiveVideoTrack.AliLiveVideoTrackCamera;
    }

    public static AliLiveConstants.AliLiveAudioPlayingStateCode convertType(ALI_RTC_INTERFACE.AliAudioPlayingStatus status) {
        if (status == null) {
            return AliLiveConstants.AliLiveAudioPlayingStateCode.AliLiveAudioPlayingFailed;
        }
        switch (status) {
            case AliAudioPlayingStarted:
                return AliLiveConstants.AliLiveAudioPlayingStateCode.AliLiveAudioPlayingStarted;
            case AliAudioPlayingStopped:
                return AliLiveConstants.AliLiveAudioPlayingStateCode.AliLiveAudioPlayingStopped;
            case AliAudioPlayingPaused:
                return AliLiveConstants.AliLiveAudioPlayingStateCode.AliLiveAudioPlayingPaused;
            case AliAudioPlayingResumed:
                return AliLiveConstants.AliLiveAudioPlayingStateCode.AliLiveAudioPlayingResumed;
            case AliAudioPlayingEnded:
                return AliLiveConstants.AliLiveAudioPlayingStateCode.AliLiveAudioPlayingEnded;
            default:
                return AliLiveConstants.AliLiveAudioPlayingStateCode.AliLiveAudioPlayingFailed;
        }
    }

    public static AliLiveStats convertRtcStats(ALI_RTC_INTERFACE.AliRtcStats stats) {
        AliLiveStats live = new AliLiveStats();
        if (stats != null) {
            live.sentKbitrate = stats.sent_kbitrate;
            live.rcvdKbitrate = stats.rcvd_kbitrate;
            live.sentBytes = stats.sent_bytes;
            live.rcvdBytes = stats.rcvd_bytes;
            live.callDuration = stats.call_duration;
            live.cpuUsage = stats.cpu_usage;
        }
        return live;
    }

    public static AliLiveLocalVideoStats convertLocalVideoStats(ALI_RTC_INTERFACE.AliRTCLocalVideoStats stats) {
        AliLiveLocalVideoStats live = new AliLiveLocalVideoStats();
        if (stats != null) {
            live.track = convertSourceType(stats.track);
            live.sentBitrate = stats.sent_bitrate;
            live.sentFps = stats.sent_fps;
            live.encodeFps = stats.encode_fps;
        }
        return live;
    }

    public static AliLiveRemoteVideoStats convertRemoteVideoStats(ALI_RTC_INTERFACE.AliRTCRemoteVideoStats stats) {
        AliLiveRemoteVideoStats live = new AliLiveRemoteVideoStats();
        if (stats != null) {
            live.userId = stats.user_id;
            live.track = convertSourceType(stats.track);
            live.width = stats.width;
            live.height = stats.height;
            live.decodeFps = stats.decode_fps;
            live.renderFps = stats.render_fps;
            live.frozenTimes = stats.frozen_times;
        }
        return live;
    }

    public static AliLiveRemoteAudioStats convertRemoteAudioStats(ALI_RTC_INTERFACE.AliRTCRemoteAudioStats stats) {
        AliLiveRemoteAudioStats live = new AliLiveRemoteAudioStats();
        if (stats != null) {
            live.userId = stats.user_id;
            live.quality = stats.quality;
            live.audioLossRate = stats.audio_loss_rate;
            live.rcvdBitrate = stats.rcvd_bitrate;
            live.totalFrozenTimes = stats.total_frozen_times;
        }
        return live;
    }

    public static AliLiveConstants.AliLiveCameraPosition convertCaptureType(ALI_RTC_INTERFACE.AliRTCCameraType type) {
        return type == ALI_RTC_INTERFACE.AliRTCCameraType.AliRTCCameraBack
                ? AliLiveConstants.AliLiveCameraPosition.AliLiveCameraPositionBack
                : AliLiveConstants.AliLiveCameraPosition.AliLiveCameraPositionFront;
    }

    public static ALI_RTC_INTERFACE.AliRTCLogLevel convertLogLevel(AliLiveConstants.AliLiveLogLevel level) {
        if (level == null) {
            return ALI_RTC_INTERFACE.AliRTCLogLevel.AliRTCLogLevelInfo;
        }
        switch (level) {
            case AliLiveLogLevelDebug:
                return ALI_RTC_INTERFACE.AliRTCLogLevel.AliRTCLogLevelDebug;
            case AliLiveLogLevelWarn:
                return ALI_RTC_INTERFACE.AliRTCLogLevel.AliRTCLogLevelWarn;
            case AliLiveLogLevelError:
                return ALI_RTC_INTERFACE.AliRTCLogLevel.AliRTCLogLevelError;
            case AliLiveLogLevelNone:
                return ALI_RTC_INTERFACE.AliRTCLogLevel.AliRTCLogLevelNone;
            default:
                return ALI_RTC_INTERFACE.AliRTCLogLevel.AliRTCLogLevelInfo;
        }
    }
}
