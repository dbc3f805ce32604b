// Stand-in for the Alibaba live push SDK (com.alivc.live.core.BasicBeauty), which no registry here serves: the engine's built-in beauty filter.
package com.alivc.live.core;

import org.webrtc.alirtcInterface.SophonEngine;

/**
 * Turns the engine's face beauty (whitening and smoothing) on or off.
 */
public class BasicBeauty {

    private static final float WHITENING = 0.3f;
    private static final float SMOOTHNESS = 0.6f;

    private final SophonEngine engine;

    public BasicBeauty(SophonEngine engine) {
        this.engine = engine;
    }

    /** 0 when done, -1 without an engine. */
    public int enable(boolean on) {
        if (engine == null) {
            return -1;
        }
        return engine.enableBeautyFace(on, WHITENING, SMOOTHNESS);
    }
}
