// Stand-in for the Alibaba live push SDK (com.alivc.live.bean), which no registry here serves: statistics of the pushed video.
package com.alivc.live.bean;

import com.alivc.live.AliLiveConstants;

public class AliLiveLocalVideoStats {
    public AliLiveConstants.AliLiveVideoTrack track;
    /** kbps */
    public int sentBitrate;
    public int sentFps;
    public int encodeFps;
}
