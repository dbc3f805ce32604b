// Stand-in for the Alibaba live push SDK (com.alivc.live.core.RTSPusherCtrl), which no registry here serves: an artc:// push through the RTC engine, whose results come back through ListenerCtrl.
package com.alivc.live.core;

import com.alivc.live.AliLiveConfig;
import com.alivc.live.AliLiveEngine;

import org.webrtc.alirtcInterface.SophonEngine;

/**
 * One RTS push: publishes the local stream to the url, and stops it.
 */
class RTSPusherCtrl {

    private final SophonEngine engine;

    RTSPusherCtrl(AliLiveEngine liveEngine, SophonEngine engine) {
        this.engine = engine;
    }

    int publishRTS(String url, AliLiveConfig config) {
        return engine.publish(url);
    }

    int stopPublish() {
        return engine.unpublish();
    }
}
