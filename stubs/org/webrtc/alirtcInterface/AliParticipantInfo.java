// Stand-in for the Alibaba RTC SDK (org.webrtc.alirtcInterface.AliParticipantInfo), which no registry here serves: a participant of the channel.
package org.webrtc.alirtcInterface;

public class AliParticipantInfo {
    public String user_id;
    public String session;
}
