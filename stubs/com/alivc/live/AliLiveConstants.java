// Stand-in for the Alibaba live push SDK (com.alivc.live.AliLiveConstants), which no registry here serves: the enums that AliLiveEngineImpl and the app's listeners use.
package com.alivc.live;

/**
 * Enums of the live engine.
 */
public final class AliLiveConstants {

    private AliLiveConstants() {
    }

    /**
     * Voice changer modes. getValue() is the position of the same mode in the RTC engine's
     * AliRTCSDK_AudioEffect_Voice_Changer_Mode.
     */
    public enum AliLiveVoiceChangerMode {
        AliLiveVoiceChangerModeOff(0),
        AliLiveVoiceChangerModeOldMan(1),
        AliLiveVoiceChangerModeBabyBoy(2),
        AliLiveVoiceChangerModeBabyGirl(3),
        AliLiveVoiceChangerModeRobot(4),
        AliLiveVoiceChangerModeEcho(5),
        AliLiveVoiceChangerModeElectronic(6);

        private final int value;

        AliLiveVoiceChangerMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Reverb modes. getValue() is the position of the same mode in the RTC engine's
     * AliRTCSDK_AudioEffect_Reverb_Mode.
     */
    public enum AliLiveReverbMode {
        AliLiveReverbModeOff(0),
        AliLiveReverbModeVocal1(1),
        AliLiveReverbModeVocal2(2),
        AliLiveReverbModeBathroom(3),
        AliLiveReverbModeSmallRoomBright(4),
        AliLiveReverbModeSmallRoomDark(5),
        AliLiveReverbModeMediumRoom(6),
        AliLiveReverbModeLargeRoom(7),
        AliLiveReverbModeChurchHall(8);

        private final int value;

        AliLiveReverbMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Format of a frame handed to the pre-processing callback; values as the RTC engine's
     * AliRTCImageFormat.
     */
    public enum AliLiveImageFormat {
        AliLiveImageFormatI420(0),
        AliLiveImageFormatNV21(1),
        AliLiveImageFormatNV12(2),
        AliLiveImageFormatRGBA(3),
        AliLiveImageFormatBGRA(4),
        AliLiveImageFormatTexture2D(5),
        AliLiveImageFormatTextureOES(6);

        private final int value;

        AliLiveImageFormat(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The format with the RTC engine's value; I420 for an unknown one.
         */
        public static AliLiveImageFormat GetAliRTCImageFormat(int value) {
            for (AliLiveImageFormat format : values()) {
                if (format.value == value) {
                    return format;
                }
            }
            return AliLiveImageFormatI420;
        }
    }

    public enum AliLiveNetworkStatus {
        AliLiveNetworkStatusNoNetwork(0),
        AliLiveNetworkStatusWiFi(1),
        AliLiveNetworkStatusWWAN(2);

        private final int value;

        AliLiveNetworkStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AliLiveVideoTrack {
        AliLiveVideoTrackNo,
        AliLiveVideoTrackCamera,
        AliLiveVideoTrackScreen,
        AliLiveVideoTrackBoth
    }

    public enum AliLiveAudioTrack {
        AliLiveAudioTrackNo,
        AliLiveAudioTrackMic
    }

    /** State of the background music. */
    public enum AliLiveAudioPlayingStateCode {
        AliLiveAudioPlayingStarted,
        AliLiveAudioPlayingStopped,
        AliLiveAudioPlayingPaused,
        AliLiveAudioPlayingResumed,
        AliLiveAudioPlayingEnded,
        AliLiveAudioPlayingFailed
    }

    public enum AliLiveAudioPlayingErrorCode {
        AliLiveAudioPlayingNoError,
        AliLiveAudioPlayingOpenFailed
    }

    public enum AliLiveResultStatusType {
        AliLiveResultStatusTypeSuccess,
        AliLiveResultStatusTypeFailed
    }

    public enum AliLiveRenderMode {
        AliLiveRenderModeAuto,
        AliLiveRenderModeStretch,
        AliLiveRenderModeFill,
        AliLiveRenderModeCrop
    }

    public enum AliLiveRenderMirrorMode {
        AliLiveRenderMirrorModeOnlyFront,
        AliLiveRenderMirrorModeAllEnabled,
        AliLiveRenderMirrorModeAllDisabled
    }

    public enum AliLiveOrientationMode {
        AliLiveOrientationModePortrait,
        AliLiveOrientationModeLandscapeLeft,
        AliLiveOrientationModeLandscapeRight,
        AliLiveOrientationModeAuto
    }

    public enum AliLiveCameraPosition {
        AliLiveCameraPositionFront,
        AliLiveCameraPositionBack
    }

    public enum AliLiveLogLevel {
        AliLiveLogLevelDebug,
        AliLiveLogLevelInfo,
        AliLiveLogLevelWarn,
        AliLiveLogLevelError,
        AliLiveLogLevelNone
    }

    /** Key frame interval in seconds. */
    public enum AliLiveVideoGopSize {
        AliLiveVideoGopSizeOneSecond(1),
        AliLiveVideoGopSizeTwoSeconds(2),
        AliLiveVideoGopSizeThreeSeconds(3),
        AliLiveVideoGopSizeFourSeconds(4),
        AliLiveVideoGopSizeFiveSeconds(5);

        private final int value;

        AliLiveVideoGopSize(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
