// Stand-in for the Alibaba live push SDK (com.alivc.live.core.RTMPPusherCtrl), which no registry here serves: an rtmp:// push through the RTC engine, whose events come back as codes.
package com.alivc.live.core;

import com.alivc.live.AliLiveConfig;
import com.alivc.live.AliLiveEngine;
import com.alivc.live.AliLiveRTMPConfig;
import com.alivc.live.bean.AliLivePusherCallbackData;

import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;
import org.webrtc.alirtcInterface.SophonEngine;

/**
 * One RTMP push: starts it with the config's frame rate, key frame interval, bitrates and
 * reconnect settings, stops it, and passes the pusher's events on.
 */
class RTMPPusherCtrl implements SophonEngine.RtmpPushObserver {

    interface OnLiveRTMPPushDataCallback {
        void onDataCallback(int what, AliLivePusherCallbackData data);
    }

    private final SophonEngine engine;
    private final OnLiveRTMPPushDataCallback callback;

    RTMPPusherCtrl(AliLiveEngine liveEngine, SophonEngine engine, OnLiveRTMPPushDataCallback callback) {
        this.engine = engine;
        this.callback = callback;
        engine.setRtmpPushObserver(this);
    }

    int publishRTMP(String url, AliLiveConfig config) {
        AliLiveRTMPConfig rtmp = config.rtmpConfig != null ? config.rtmpConfig : new AliLiveRTMPConfig();
        engine.SetChannelProfile(ALI_RTC_INTERFACE.AliRTCSDK_Channel_Profile.AliRTCSDK_RTMP_Live);
        return engine.startLiveStreaming(url, config.videoFPS, config.videoGopSize.getValue(),
                rtmp.videoInitBitrate, rtmp.videoMinBitrate, rtmp.videoTargetBitrate,
                rtmp.autoReconnectRetryCount, rtmp.autoReconnectRetryInterval);
    }

    int stopPublish() {
        return engine.stopLiveStreaming();
    }

    @Override
    public void onRtmpPushEvent(int code, String message) {
        if (callback != null) {
            callback.onDataCallback(code, new AliLivePusherCallbackData(code, message));
        }
    }
}
