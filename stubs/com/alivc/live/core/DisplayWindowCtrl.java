// Stand-in for the Alibaba live push SDK (com.alivc.live.core.DisplayWindowCtrl), which no registry here serves: hands the render views to the RTC engine as display windows.
package com.alivc.live.core;

import android.view.SurfaceHolder;

import com.alivc.live.AliLiveConstants;
import com.alivc.live.AliLiveRenderView;

import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;
import org.webrtc.alirtcInterface.SophonEngine;
import org.webrtc.model.SophonViewStatus;
import org.webrtc.sdk.SophonSurfaceView;

/**
 * The local preview window and the remote windows: each view becomes a render config (its
 * surface, size and modes) that the engine draws into, kept up to date with the surface.
 */
class DisplayWindowCtrl {

    private final SophonEngine engine;
    private AliLiveRenderView localView;
    private ALI_RTC_INTERFACE.AliRendererConfig localConfig;
    // "callId/source type" -> remote view
    private final java.util.Map<String, AliLiveRenderView> remoteViews = new java.util.HashMap<>();

    DisplayWindowCtrl(SophonEngine engine) {
        this.engine = engine;
    }

    private static ALI_RTC_INTERFACE.AliRendererConfig configOf(SophonSurfaceView view, int displayMode, int mirrorMode) {
        ALI_RTC_INTERFACE.AliRendererConfig config = new ALI_RTC_INTERFACE.AliRendererConfig();
        config.render_id = System.identityHashCode(view);
        config.display_mode = displayMode;
        config.mirror_mode = mirrorMode;
        if (view.isCreate()) {
            config.display_view = view.getHolder().getSurface();
        }
        config.width = view.getWidth();
        config.height = view.getHeight();
        return config;
    }

    /**
     * Keeps a window's config in step with its view's surface.
     */
    private void follow(final SophonSurfaceView view, final ALI_RTC_INTERFACE.AliRendererConfig config) {
        SophonViewStatus status = new SophonViewStatus();
        status.surfaceView = new java.lang.ref.WeakReference<>(view);
        status.setAddDisplayWindow(true);
        view.setSophonViewStatus(status);
        view.setListener(new SophonSurfaceView.SophonSurfaceChange() {
            @Override
            public void onsurfaceCreated(SurfaceHolder holder, int width, int height, SophonViewStatus surfaceStatus) {
                config.display_view = holder.getSurface();
                config.width = width;
                config.height = height;
                engine.updateDisplayWindow(config);
            }

            @Override
            public void onSurfaceChange(SurfaceHolder holder, int width, int height, SophonViewStatus surfaceStatus) {
                config.display_view = holder.getSurface();
                config.width = width;
                config.height = height;
                engine.updateDisplayWindow(config);
            }

            @Override
            public void onSurfaceDestroyed(SurfaceHolder holder, SophonViewStatus surfaceStatus) {
                config.display_view = null;
                engine.updateDisplayWindow(config);
            }
        });
    }

    private static void release(SophonSurfaceView view) {
        if (view != null) {
            view.removeListener();
            view.setSophonViewStatus(null);
        }
    }

    synchronized int addLocal(AliLiveRenderView view, AliLiveConstants.AliLiveRenderMode mode,
            AliLiveConstants.AliLiveRenderMirrorMode mirror) {
        if (engine == null || view == null) {
            return -1;
        }
        if (localView != null && localView != view) {
            removeLocal();
        }
        localView = view;
        localConfig = configOf(view, mode.ordinal(), mirror.ordinal());
        follow(view, localConfig);
        return engine.addLocalDisplayWindow(
                ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type.AliRTCSDK_VideoSource_Type_CameraLarge, localConfig);
    }

    synchronized int updateLocal(AliLiveConstants.AliLiveRenderMode mode, AliLiveConstants.AliLiveRenderMirrorMode mirror) {
        if (engine == null || localConfig == null) {
            return -1;
        }
        localConfig.display_mode = mode.ordinal();
        localConfig.mirror_mode = mirror.ordinal();
        return engine.updateDisplayWindow(localConfig);
    }

    synchronized int removeLocal() {
        release(localView);
        localView = null;
        localConfig = null;
        if (engine == null) {
            return -1;
        }
        return engine.removeLocalDisplayWindow(
                ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type.AliRTCSDK_VideoSource_Type_CameraLarge);
    }

    synchronized int addRemote(String callId, AliLiveRenderView view, ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type type) {
        if (engine == null || view == null) {
            return -1;
        }
        ALI_RTC_INTERFACE.AliRendererConfig config = configOf(view,
                AliLiveConstants.AliLiveRenderMode.AliLiveRenderModeAuto.ordinal(),
                AliLiveConstants.AliLiveRenderMirrorMode.AliLiveRenderMirrorModeAllDisabled.ordinal());
        release(remoteViews.put(callId + "/" + type.getValue(), view));
        follow(view, config);
        return engine.addRemoteDisplayWindow(callId, type, config);
    }

    synchronized int removeRemote(String callId, ALI_RTC_INTERFACE.AliRTCSdk_VideSource_Type type) {
        release(remoteViews.remove(callId + "/" + type.getValue()));
        if (engine == null) {
            return -1;
        }
        return engine.removeRemoteDisplayWindow(callId, type);
    }
}
