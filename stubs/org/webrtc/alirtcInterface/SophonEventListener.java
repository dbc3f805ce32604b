// Stand-in for the Alibaba RTC SDK (org.webrtc.alirtcInterface), which no registry here serves: the events SophonEngine reports, as com.alivc.live.core.ListenerCtrl receives them.
package org.webrtc.alirtcInterface;

import java.util.Map;

/**
 * Everything the engine reports back: channel, publish, subscribe, information and statistics
 * events. SophonEngine delivers them on the main thread.
 */
public interface SophonEventListener {

    // channel
    void onJoinChannelResult(int result);

    void onLeaveChannelResult(int result);

    void onChannelReleaseNotify();

    void onUplinkChannelMessage(int result, String callId, String msgInfo);

    void onKickedFromChannel(int result);

    void onRemoteNewJoinChannel(AliParticipantInfo[] infos, int len);

    void onRemoteNewLeaveChannel(AliParticipantInfo[] infos, int len);

    // publish
    void onPublishResult(int result, String callId);

    void onRepublishResult(int result, String callId);

    void onUnpublishResult(int result, String callId);

    void onRemoteNewPublish(PublisherInfo[] infos, int len);

    void onRemoteNewUnpublish(AliUnPublisherInfo[] infos, int len);

    // subscribe
    void onSubscribeResult(int result, String callId, ALI_RTC_INTERFACE.AliSubscribeConfig oldConfig,
            ALI_RTC_INTERFACE.AliSubscribeConfig newConfig);

    void onResubscribeResult(int result, String callId, ALI_RTC_INTERFACE.AliSubscribeConfig oldConfig,
            ALI_RTC_INTERFACE.AliSubscribeConfig newConfig);

    void onRemoteNewSubscribe(AliSubscriberInfo[] infos, int len);

    void onRemoteNewUnsubscribe(AliParticipantInfo[] infos, int len);

    void onUnsubscribeResult(int result, String callId);

    // information
    void onFirstVideoFrameDraw(String callId, int videoTrack);

    void onFirstPacketReceived(String callId, String streamLabel, String trackLabel, int trackType);

    void onError(int error, String message);

    void onWarning(int warning, String message);

    void onEventReport(ALI_RTC_INTERFACE.LiveReportType type, int result, Map<String, String> params);

    void onAudioFocusChanged(int status);

    void onAudioPlayingStateChanged(ALI_RTC_INTERFACE.AliAudioPlayingStatusConfig config, int playId);

    // statistics
    void onAliRtcStats(ALI_RTC_INTERFACE.AliRtcStats stats);

    void onAliRtcLocalVideoStats(ALI_RTC_INTERFACE.AliRTCLocalVideoStats stats);

    void onAliRtcRemoteVideoStats(ALI_RTC_INTERFACE.AliRTCRemoteVideoStats stats);

    void onAliRtcRemoteAudioStats(ALI_RTC_INTERFACE.AliRTCRemoteAudioStats stats);
}
