// Stand-in for the Alibaba live push SDK (com.alivc.live.core.LiveContext), which no registry here serves: the live engine's state.
package com.alivc.live.core;

import com.alivc.live.AliLiveConfig;

/**
 * State of one live engine: its config, channel and publish state, push url and camera.
 */
class LiveContext {

    enum ChannelState {
        idle,
        channelJoining,
        channelJoined,
        channelLeaving
    }

    enum PublishState {
        idle,
        publishing,
        published,
        publishStopping
    }

    final AliLiveConfig mLiveConfig;
    volatile ChannelState mChannelState = ChannelState.idle;
    volatile PublishState mPublishState = PublishState.idle;
    volatile String mPublishUrl;
    volatile boolean mCameraOn = false;

    LiveContext(AliLiveConfig config) {
        mLiveConfig = config;
    }
}
