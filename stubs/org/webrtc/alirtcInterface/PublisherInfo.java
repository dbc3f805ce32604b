// Stand-in for the Alibaba RTC SDK (org.webrtc.alirtcInterface.PublisherInfo), which no registry here serves: one remote publisher and its stream labels.
package org.webrtc.alirtcInterface;

/**
 * A stream published in the channel: who publishes it, under which url, and its labels (video
 * labels indexed by ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type#getValue()).
 */
public class PublisherInfo {
    public String user_id;
    public String call_id;
    public String pull_url;
    public String stream_label;
    public String[] video_track_labels;
    public String audio_track_label;
}
