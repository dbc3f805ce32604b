// Stand-in for the Alibaba live push SDK (com.alivc.live.core.ListenerCtrl), which no registry here serves: splits the RTC engine's events among the live engine's listeners.
package com.alivc.live.core;

import android.content.Context;

import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;
import org.webrtc.alirtcInterface.AliParticipantInfo;
import org.webrtc.alirtcInterface.AliSubscriberInfo;
import org.webrtc.alirtcInterface.AliUnPublisherInfo;
import org.webrtc.alirtcInterface.PublisherInfo;
import org.webrtc.alirtcInterface.SophonEventListener;

import java.util.Map;

/**
 * The one listener given to the RTC engine, passing each event to the listener of its group
 * (channel, publish, subscribe, information, statistics) when one is set.
 */
class ListenerCtrl {

    interface OnChannelStatusListener {
        void onJoinChannelResult(int ret);

        void onLeaveChannelResult(int ret);

        void onChannelReleaseNotify();

        void onUplinkChannelMessage(int ret, String callId, String msg_info);

        void onKickedFromChannel(int ret);

        void onRemoteNewJoinChannel(AliParticipantInfo[] infos, int len);

        void onRemoteNewLeaveChannel(AliParticipantInfo[] infos, int len);
    }

    interface OnPublishStatusListener {
        void onPublishResult(int code, String callId);

        void onRepublishResult(int code, String callId);

        void onUnpublishResult(int code, String callId);

        void onRemoteNewPublish(PublisherInfo[] infos, int len);

        void onRemoteNewUnpublish(AliUnPublisherInfo[] infos, int len);
    }

    interface OnSubscribeStatusListener {
        void onSubscribeResult(int result, String userId, ALI_RTC_INTERFACE.AliSubscribeConfig oldConfig,
                ALI_RTC_INTERFACE.AliSubscribeConfig newConfig);

        void onResubscribeResult(int result, String userId, ALI_RTC_INTERFACE.AliSubscribeConfig oldConfig,
                ALI_RTC_INTERFACE.AliSubscribeConfig newConfig);

        void onRemoteNewSubscribe(AliSubscriberInfo[] infos, int len);

        void onRemoteNewUnsubscribe(AliParticipantInfo[] infos, int len);

        void onUnsubscribeResult(int result, String userId);
    }

    interface OnInfoListener {
        void onFirstVideoFrameDraw(String uid, int videoTrack);

        void onFirstPacketReceived(String uid, String streamLabel, String trackLabel, int trackType);

        void onError(int error, String message);

        void onWarning(int warning, String message);

        void onEventReport(ALI_RTC_INTERFACE.LiveReportType type, int result, Map<String, String> params);

        void onAudioFocusChanged(int status);

        void onAudioPlayingStateChanged(ALI_RTC_INTERFACE.AliAudioPlayingStatusConfig config, int playid);
    }

    interface OnStatsListener {
        void onAliRtcStats(ALI_RTC_INTERFACE.AliRtcStats stats);

        void onAliRtcLocalVideoStats(ALI_RTC_INTERFACE.AliRTCLocalVideoStats stats);

        void onAliRtcRemoteVideoStats(ALI_RTC_INTERFACE.AliRTCRemoteVideoStats stats);

        void onAliRtcRemoteAudioStats(ALI_RTC_INTERFACE.AliRTCRemoteAudioStats stats);
    }

    private volatile OnChannelStatusListener channelListener;
    private volatile OnPublishStatusListener publishListener;
    private volatile OnSubscribeStatusListener subscribeListener;
    private volatile OnInfoListener infoListener;
    private volatile OnStatsListener statsListener;

    private final SophonEventListener eventListener = new SophonEventListener() {
        @Override
        public void onJoinChannelResult(int result) {
            OnChannelStatusListener l = channelListener;
            if (l != null) {
                l.onJoinChannelResult(result);
            }
        }

        @Override
        public void onLeaveChannelResult(int result) {
            OnChannelStatusListener l = channelListener;
            if (l != null) {
                l.onLeaveChannelResult(result);
            }
        }

        @Override
        public void onChannelReleaseNotify() {
            OnChannelStatusListener l = channelListener;
            if (l != null) {
                l.onChannelReleaseNotify();
            }
        }

        @Override
        public void onUplinkChannelMessage(int result, String callId, String msgInfo) {
            OnChannelStatusListener l = channelListener;
            if (l != null) {
                l.onUplinkChannelMessage(result, callId, msgInfo);
            }
        }

        @Override
        public void onKickedFromChannel(int result) {
            OnChannelStatusListener l = channelListener;
            if (l != null) {
                l.onKickedFromChannel(result);
            }
        }

        @Override
        public void onRemoteNewJoinChannel(AliParticipantInfo[] infos, int len) {
            OnChannelStatusListener l = channelListener;
            if (l != null) {
                l.onRemoteNewJoinChannel(infos, len);
            }
        }

        @Override
        public void onRemoteNewLeaveChannel(AliParticipantInfo[] infos, int len) {
            OnChannelStatusListener l = channelListener;
            if (l != null) {
                l.onRemoteNewLeaveChannel(infos, len);
            }
        }

        @Override
        public void onPublishResult(int result, String callId) {
            OnPublishStatusListener l = publishListener;
            if (l != null) {
                l.onPublishResult(result, callId);
            }
        }

        @Override
        public void onRepublishResult(int result, String callId) {
            OnPublishStatusListener l = publishListener;
            if (l != null) {
                l.onRepublishResult(result, callId);
            }
        }

        @Override
        public void onUnpublishResult(int result, String callId) {
            OnPublishStatusListener l = publishListener;
            if (l != null) {
                l.onUnpublishResult(result, callId);
            }
        }

        @Override
        public void onRemoteNewPublish(PublisherInfo[] infos, int len) {
            OnPublishStatusListener l = publishListener;
            if (l != null) {
                l.onRemoteNewPublish(infos, len);
            }
        }

        @Override
        public void onRemoteNewUnpublish(AliUnPublisherInfo[] infos, int len) {
            OnPublishStatusListener l = publishListener;
            if (l != null) {
                l.onRemoteNewUnpublish(infos, len);
            }
        }

        @Override
        public void onSubscribeResult(int result, String callId, ALI_RTC_INTERFACE.AliSubscribeConfig oldConfig,
                ALI_RTC_INTERFACE.AliSubscribeConfig newConfig) {
            OnSubscribeStatusListener l = subscribeListener;
            if (l != null) {
                l.onSubscribeResult(result, callId, oldConfig, newConfig);
            }
        }

        @Override
        public void onResubscribeResult(int result, String callId, ALI_RTC_INTERFACE.AliSubscribeConfig oldConfig,
                ALI_RTC_INTERFACE.AliSubscribeConfig newConfig) {
            OnSubscribeStatusListener l = subscribeListener;
            if (l != null) {
                l.onResubscribeResult(result, callId, oldConfig, newConfig);
            }
        }

        @Override
        public void onRemoteNewSubscribe(AliSubscriberInfo[] infos, int len) {
            OnSubscribeStatusListener l = subscribeListener;
            if (l != null) {
                l.onRemoteNewSubscribe(infos, len);
            }
        }

        @Override
        public void onRemoteNewUnsubscribe(AliParticipantInfo[] infos, int len) {
            OnSubscribeStatusListener l = subscribeListener;
            if (l != null) {
                l.onRemoteNewUnsubscribe(infos, len);
            }
        }

        @Override
        public void onUnsubscribeResult(int result, String callId) {
            OnSubscribeStatusListener l = subscribeListener;
            if (l != null) {
                l.onUnsubscribeResult(result, callId);
            }
        }

        @Override
        public void onFirstVideoFrameDraw(String callId, int videoTrack) {
            OnInfoListener l = infoListener;
            if (l != null) {
                l.onFirstVideoFrameDraw(callId, videoTrack);
            }
        }

        @Override
        public void onFirstPacketReceived(String callId, String streamLabel, String trackLabel, int trackType) {
            OnInfoListener l = infoListener;
            if (l != null) {
                l.onFirstPacketReceived(callId, streamLabel, trackLabel, trackType);
            }
        }

        @Override
        public void onError(int error, String message) {
            OnInfoListener l = infoListener;
            if (l != null) {
                l.onError(error, message);
            }
        }

        @Override
        public void onWarning(int warning, String message) {
            OnInfoListener l = infoListener;
            if (l != null) {
                l.onWarning(warning, message);
            }
        }

        @Override
        public void onEventReport(ALI_RTC_INTERFACE.LiveReportType type, int result, Map<String, String> params) {
            OnInfoListener l = infoListener;
            if (l != null) {
                l.onEventReport(type, result, params);
            }
        }

        @Override
        public void onAudioFocusChanged(int status) {
            OnInfoListener l = infoListener;
            if (l != null) {
                l.onAudioFocusChanged(status);
            }
        }

        @Override
        public void onAudioPlayingStateChanged(ALI_RTC_INTERFACE.AliAudioPlayingStatusConfig config, int playId) {
            OnInfoListener l = infoListener;
            if (l != null) {
                l.onAudioPlayingStateChanged(config, playId);
            }
        }

        @Override
        public void onAliRtcStats(ALI_RTC_INTERFACE.AliRtcStats stats) {
            OnStatsListener l = statsListener;
            if (l != null) {
                l.onAliRtcStats(stats);
            }
        }

        @Override
        public void onAliRtcLocalVideoStats(ALI_RTC_INTERFACE.AliRTCLocalVideoStats stats) {
            OnStatsListener l = statsListener;
            if (l != null) {
                l.onAliRtcLocalVideoStats(stats);
            }
        }

        @Override
        public void onAliRtcRemoteVideoStats(ALI_RTC_INTERFACE.AliRTCRemoteVideoStats stats) {
            OnStatsListener l = statsListener;
            if (l != null) {
                l.onAliRtcRemoteVideoStats(stats);
            }
        }

        @Override
        public void onAliRtcRemoteAudioStats(ALI_RTC_INTERFACE.AliRTCRemoteAudioStats stats) {
            OnStatsListener l = statsListener;
            if (l != null) {
                l.onAliRtcRemoteAudioStats(stats);
            }
        }
    };

    ListenerCtrl(Context context) {
    }

    SophonEventListener getEventListener() {
        return eventListener;
    }

    void setOnChannelStatusListener(OnChannelStatusListener listener) {
        channelListener = listener;
    }

    void setOnPublishStatusListener(OnPublishStatusListener listener) {
        publishListener = listener;
    }

    void setOnSubscribeStatusListener(OnSubscribeStatusListener listener) {
        subscribeListener = listener;
    }

    void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    void setOnStatsListener(OnStatsListener listener) {
        statsListener = listener;
    }
}
