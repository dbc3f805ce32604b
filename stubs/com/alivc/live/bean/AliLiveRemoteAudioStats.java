// Stand-in for the Alibaba live push SDK (com.alivc.live.bean), which no registry here serves: statistics of a subscribed audio.
package com.alivc.live.bean;

public class AliLiveRemoteAudioStats {
    public String userId;
    public int quality;
    public int audioLossRate;
    public int rcvdBitrate;
    public int totalFrozenTimes;
}
