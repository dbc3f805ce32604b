// Stand-in for the Alibaba live push SDK (com.alivc.live.bean), which no registry here serves: statistics of a subscribed video.
package com.alivc.live.bean;

import com.alivc.live.AliLiveConstants;

public class AliLiveRemoteVideoStats {
    public String userId;
    public AliLiveConstants.AliLiveVideoTrack track;
    public int width;
    public int height;
    public int decodeFps;
    public int renderFps;
    public int frozenTimes;
}
