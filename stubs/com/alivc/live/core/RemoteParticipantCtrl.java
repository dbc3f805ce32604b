// Stand-in for the Alibaba live push SDK (com.alivc.live.core.RemoteParticipantCtrl), which no registry here serves: the subscribed remote streams and their views.
package com.alivc.live.core;

import com.alivc.live.AliLiveRenderView;

import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;
import org.webrtc.alirtcInterface.PublisherInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The remote participants whose streams were subscribed, found by call id, stream label or url,
 * each with the view its camera is drawn on.
 */
class RemoteParticipantCtrl {

    static class RemoteParticipantInfo {
        private final PublisherInfo info;
        private AliLiveRenderView renderView;

        RemoteParticipantInfo(PublisherInfo info) {
            this.info = info;
        }

        String getCallId() {
            return info.call_id;
        }

        String getStreamLabel() {
            return info.stream_label;
        }

        String getUrl() {
            return info.pull_url;
        }
    }

    // call id -> participant
    private final Map<String, RemoteParticipantInfo> participants = new LinkedHashMap<>();

    /** Adds the participant, replacing one with the same call id. */
    synchronized void addRemoteParticipantInfo(RemoteParticipantInfo info) {
        if (info == null || info.getCallId() == null) {
            return;
        }
        RemoteParticipantInfo old = participants.put(info.getCallId(), info);
        if (old != null && info.renderView == null) {
            info.renderView = old.renderView;
        }
    }

    synchronized RemoteParticipantInfo removeRemoteParticipantInfo(String callId) {
        return callId == null ? null : participants.remove(callId);
    }

    synchronized RemoteParticipantInfo findByCallId(String callId) {
        return callId == null ? null : participants.get(callId);
    }

    synchronized RemoteParticipantInfo findByStreamLabel(String streamLabel) {
        if (streamLabel == null) {
            return null;
        }
        for (RemoteParticipantInfo info : participants.values()) {
            if (streamLabel.equals(info.getStreamLabel())) {
                return info;
            }
        }
        return null;
    }

    synchronized RemoteParticipantInfo findByUrl(String url) {
        if (url == null) {
            return null;
        }
        for (RemoteParticipantInfo info : participants.values()) {
            if (url.equals(info.getUrl())) {
                return info;
            }
        }
        return null;
    }

    synchronized void setRenderView(String callId, AliLiveRenderView view) {
        RemoteParticipantInfo info = findByCallId(callId);
        if (info != null) {
            info.renderView = view;
        }
    }

    /**
     * The view of a participant's camera; other video sources have no view.
     */
    synchronized AliLiveRenderView getRenderView(String callId, int videoSourceType) {
        RemoteParticipantInfo info = findByCallId(callId);
        if (info == null || videoSourceType
                == ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type.AliRTCSDK_VideoSource_Type_ScreenShare.getValue()) {
            return null;
        }
        return info.renderView;
    }
}
