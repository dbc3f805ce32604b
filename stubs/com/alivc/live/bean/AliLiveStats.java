// Stand-in for the Alibaba live push SDK (com.alivc.live.bean), which no registry here serves: totals of a live session.
package com.alivc.live.bean;

public class AliLiveStats {
    public long sentKbitrate;
    public long rcvdKbitrate;
    public long sentBytes;
    public long rcvdBytes;
    /** seconds */
    public long callDuration;
    public float cpuUsage;
}
