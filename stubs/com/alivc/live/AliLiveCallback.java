// Stand-in for the Alibaba live push SDK (com.alivc.live.AliLiveCallback), which no registry here serves: the callbacks an app gives the live engine.
package com.alivc.live;

import com.alivc.live.bean.AliLiveLocalVideoStats;
import com.alivc.live.bean.AliLiveRemoteAudioStats;
import com.alivc.live.bean.AliLiveRemoteVideoStats;
import com.alivc.live.bean.AliLiveResult;
import com.alivc.live.bean.AliLiveStats;

/**
 * Callbacks of the live engine.
 */
public final class AliLiveCallback {

    private AliLiveCallback() {
    }

    /** Statistics of the push and of the subscribed streams. */
    public interface StatsCallback {
        void onLiveTotalStats(AliLiveStats stats);

        void onLiveLocalVideoStats(AliLiveLocalVideoStats stats);

        void onLiveRemoteVideoStats(AliLiveRemoteVideoStats stats);

        void onLiveRemoteAudioStats(AliLiveRemoteAudioStats stats);
    }

    /** Results of subscribing artc:// streams, by url. */
    public interface RtsCallback {
        void onSubscribeResult(AliLiveResult result, String url);

        void onUnSubscribeResult(AliLiveResult result, String url);

        void onFirstPacketReceivedWithUid(String uid);

        void onFirstRemoteVideoFrameDrawn(String uid, AliLiveConstants.AliLiveVideoTrack videoTrack);
    }

    /** Preview, push, error and background music state. */
    public interface StatusCallback {
        void onPreviewStarted(AliLiveEngine engine);

        void onPreviewStopped(AliLiveEngine engine);

        void onFirstVideoFramePreviewed(AliLiveEngine engine);

        void onLivePushStarted(AliLiveEngine engine);

        void onLivePushStopped(AliLiveEngine engine);

        void onAudioFocusChanged(int focus);

        void onLiveSdkError(AliLiveEngine engine, AliLiveError error);

        void onLiveSdkWarning(AliLiveEngine engine, int warning);

        void onBGMStateChanged(AliLiveEngine engine, AliLiveConstants.AliLiveAudioPlayingStateCode playState,
                AliLiveConstants.AliLiveAudioPlayingErrorCode errorCode);
    }

    /** Network state of the device and of the push connection. */
    public interface NetworkCallback {
        void onNetworkStatusChange(AliLiveConstants.AliLiveNetworkStatus status);

        void onNetworkPoor();

        void onConnectRecovery();

        void onConnectionLost();

        void onReconnectStart();

        void onReconnectStatus(boolean success);
    }

    /** Custom pre-processing of the captured frames (AliLiveConfig#customPreProcessMode bit 0). */
    public interface AliLiveVideoPreProcessCallback {
        void onVideoData(long pipe, long id, long glContext, AliLiveConstants.AliLiveImageFormat format,
                int srcTextureId, int srcWidth, int srcHeight, int srcStrides, int dstTextureId, int dstWidth);

        /** Returns the texture to use instead of the given one. */
        int onTexture(int texture, int width, int height, int stride, int rotate);

        void onTextureDestroy();
    }
}
