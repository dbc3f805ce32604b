// Stand-in for the Alibaba RTC SDK (org.webrtc.alirtcInterface.AliSubscriberInfo), which no registry here serves: a participant that subscribed to this client's stream.
package org.webrtc.alirtcInterface;

public class AliSubscriberInfo {
    public String user_id;
    public String stream_label;
}
