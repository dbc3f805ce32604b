// Stand-in for the Alibaba live push SDK (com.alivc.live.core.RemoteSubscribeConfig), which no registry here serves: one url the app subscribed.
package com.alivc.live.core;

import org.webrtc.alirtcInterface.PublisherInfo;

/**
 * A subscribed url, its camera preference, and its publisher once the engine reported it.
 */
class RemoteSubscribeConfig {
    String url;
    boolean preferCameraMaster;
    PublisherInfo publisherInfo;
}
