// Stand-in for the Alibaba RTS player SDK (com.alivc.rtc), which no registry here serves: the canvas a player draws on.
package com.alivc.rtc;

import org.webrtc.sdk.SophonSurfaceView;

/**
 * Canvas types of the player.
 */
public class VideoCanvas {

    /** How the picture fills the view; the player passes the ordinal on. */
    public enum AliRenderMode {
        AliRenderModeAuto,
        AliRenderModeStretch,
        AliRenderModeFill,
        AliRenderModeCrop
    }

    /** When the picture is mirrored; the player passes the ordinal on. */
    public enum AliRenderMirrorMode {
        AliRenderMirrorModeOnlyFront,
        AliRenderMirrorModeAllEnabled,
        AliRenderMirrorModeAllDisabled
    }

    /**
     * A view to draw on, with its render and mirror mode.
     */
    public static class AliVideoCanvas {
        public SophonSurfaceView view;
        public AliRenderMode renderMode = AliRenderMode.AliRenderModeAuto;
        public AliRenderMirrorMode mirrorMode = AliRenderMirrorMode.AliRenderMirrorModeOnlyFront;
    }
}
