// Stand-in for the Alibaba live push SDK (com.alivc.live.AliLiveBeautyManager), which no registry here serves: switches the engine's built-in beauty filter.
package com.alivc.live;

import com.alivc.live.core.BasicBeauty;

/**
 * Which beauty filter the preview and the push use. Without a basic beauty (the app
 * pre-processes the frames itself) only the choice is kept.
 */
public class AliLiveBeautyManager {

    public enum EnableType {
        Off,
        Basic
    }

    private EnableType enableType = EnableType.Off;
    private BasicBeauty basicBeauty;

    public void setBasicBeauty(BasicBeauty basicBeauty) {
        this.basicBeauty = basicBeauty;
    }

    public EnableType getEnableType() {
        return enableType;
    }

    /**
     * Turns the filter on (Basic) or off; returns 0, or -1 for a null type.
     */
    public int enable(EnableType type) {
        if (type == null) {
            return -1;
        }
        enableType = type;
        if (basicBeauty != null) {
            return basicBeauty.enable(type == EnableType.Basic);
        }
        return 0;
    }

    /**
     * Turns the filter off and lets go of the engine.
     */
    public void destroy() {
        if (basicBeauty != null) {
            basicBeauty.enable(false);
            basicBeauty = null;
        }
        enableType = EnableType.Off;
    }
}
