// Stand-in for the Alibaba RTC SDK (org.webrtc.alirtcInterface.AliUnPublisherInfo), which no registry here serves: a publisher that stopped publishing.
package org.webrtc.alirtcInterface;

public class AliUnPublisherInfo {
    public String user_id;
    public String call_id;
    public String stream_label;
}
