// Stand-in for the Alibaba live push SDK (com.alivc.live.AliLiveRTMPConfig), which no registry here serves: the RTMP push settings.
package com.alivc.live;

/**
 * Reconnect and bitrate settings of an RTMP push (bitrates in kbps, interval in ms); values
 * not above 0 get the engine's defaults.
 */
public class AliLiveRTMPConfig {

    public int autoReconnectRetryCount = 5;
    public int autoReconnectRetryInterval = 1000;
    public int videoInitBitrate = 1000;
    public int videoMinBitrate = 600;
    public int videoTargetBitrate = 1500;

    public AliLiveRTMPConfig copy() {
        AliLiveRTMPConfig copy = new AliLiveRTMPConfig();
        copy.autoReconnectRetryCount = autoReconnectRetryCount;
        copy.autoReconnectRetryInterval = autoReconnectRetryInterval;
        copy.videoInitBitrate = videoInitBitrate;
        copy.videoMinBitrate = videoMinBitrate;
        copy.videoTargetBitrate = videoTargetBitrate;
        return copy;
    }

    @Override
    public String toString() {
        return "AliLiveRTMPConfig{retry=" + autoReconnectRetryCount + "x" + autoReconnectRetryInterval
                + "ms, bitrate=" + videoMinBitrate + "/" + videoInitBitrate + "/" + videoTargetBitrate + "}";
    }
}
