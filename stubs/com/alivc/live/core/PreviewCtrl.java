// Stand-in for the Alibaba live push SDK (com.alivc.live.core.PreviewCtrl), which no registry here serves: starts and stops the camera preview on the RTC engine.
package com.alivc.live.core;

import android.content.Context;

import com.alivc.live.AliLiveConstants;
import com.alivc.live.AliLiveError;
import com.alivc.live.AliLiveRenderView;
import com.alivc.live.utils.LiveRtcConvertor;

import org.webrtc.alirtcInterface.SophonEngine;

/**
 * The local preview: the camera the config asks for, drawn into one render view with the
 * chosen render and mirror mode. Methods answer null when done, or the error.
 */
class PreviewCtrl {

    private final SophonEngine engine;
    private final LiveContext liveContext;
    private final DisplayWindowCtrl displayWindowCtrl;

    private AliLiveRenderView renderView;
    private AliLiveConstants.AliLiveRenderMode renderMode = AliLiveConstants.AliLiveRenderMode.AliLiveRenderModeAuto;
    private AliLiveConstants.AliLiveRenderMirrorMode mirrorMode =
            AliLiveConstants.AliLiveRenderMirrorMode.AliLiveRenderMirrorModeOnlyFront;

    PreviewCtrl(Context context, SophonEngine engine, LiveContext liveContext, DisplayWindowCtrl displayWindowCtrl) {
        this.engine = engine;
        this.liveContext = liveContext;
        this.displayWindowCtrl = displayWindowCtrl;
    }

    synchronized AliLiveError startPreview(AliLiveRenderView view) {
        if (engine == null) {
            return AliLiveError.EngineNotReady;
        }
        if (view == null) {
            return new AliLiveError(AliLiveError.AliLiveSdkErrorCodeInvalidState, "render view is null");
        }
        // open the camera the config asks for
        AliLiveConstants.AliLiveCameraPosition wanted = liveContext.mLiveConfig.cameraPosition;
        if (wanted != null && LiveRtcConvertor.convertCaptureType(engine.getCaptureType()) != wanted) {
            engine.switchCramer();
        }
        renderView = view;
        if (displayWindowCtrl.addLocal(view, renderMode, mirrorMode) != 0) {
            renderView = null;
            return new AliLiveError(AliLiveError.AliLiveSdkErrorCodeInvalidState, "render view not accepted");
        }
        if (engine.startPreview() != 0) {
            displayWindowCtrl.removeLocal();
            renderView = null;
            return new AliLiveError(AliLiveError.AliLiveSdkErrorCodeCameraOpenFail, "camera open failed");
        }
        engine.setCameraZoom(Math.max(1.0f, liveContext.mLiveConfig.zoom));
        engine.setFlash(liveContext.mLiveConfig.flash);
        return null;
    }

    synchronized AliLiveError setPreviewMode(AliLiveConstants.AliLiveRenderMode mode,
            AliLiveConstants.AliLiveRenderMirrorMode mirror) {
        if (mode == null || mirror == null) {
            return new AliLiveError(AliLiveError.AliLiveSdkErrorCodeInvalidState, "render mode is null");
        }
        renderMode = mode;
        mirrorMode = mirror;
        if (renderView != null) {
            displayWindowCtrl.updateLocal(renderMode, mirrorMode);
        }
        return null;
    }

    synchronized AliLiveError stopPreview() {
        if (engine == null) {
            return AliLiveError.EngineNotReady;
        }
        engine.stopPreview();
        displayWindowCtrl.removeLocal();
        renderView = null;
        return null;
    }

    /**
     * Redraws the preview after the camera changed (the mirror mode depends on which camera).
     */
    synchronized void updatePreview() {
        if (renderView != null) {
            displayWindowCtrl.updateLocal(renderMode, mirrorMode);
        }
    }
}
