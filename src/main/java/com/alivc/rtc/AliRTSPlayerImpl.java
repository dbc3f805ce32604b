/*
 * Implements the RTS player API by forwarding play control calls to an AliRTSPlayerNative and
 * managing the video surface it renders into. setPlayerCanvas builds an AliRendererConfig from the
 * canvas and its SophonSurfaceView, then attaches it to the native side at once or from surface
 * callbacks, and may leave a deferred add or update task. The event listener wrapper stores the
 * call id and the stream and track labels from onRenderingStart, runs or replays the pending
 * display work, then notifies the caller's listener. mSync guards the canvas and config, and stop
 * and destroy clear the pending tasks.
 */
package com.alivc.rtc;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

import org.webrtc.ali.ContextUtils;
import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;
import org.webrtc.model.SophonViewStatus;
import org.webrtc.sdk.SophonSurfaceView;
import org.webrtc.utils.AlivcLog;

class AliRTSPlayerImpl extends AliRTSPlayer {
    private static final String TAG = AliRTSPlayerImpl.class.getSimpleName();

    private Context mContext;
    private AliRTSPlayerNative mNative;

    /**
     * Lock for mCanvas and mRenderconfig in setPlayerCanvas and in the re-add done on rendering
     * start; the pending task fields are read and written outside it.
     */
    private Object mSync;
    private VideoCanvas.AliVideoCanvas mCanvas;
    /**
     * Stream identity passed to every add and update call; these start empty and are overwritten
     * by each onRenderingStart.
     */
    private String mCallId = "";
    private String mStreamLabel = "";
    private String mTrackLabel = "";
    /**
     * Config for the current canvas view; it is recreated only when the view changes, and destroy
     * passes it to removeDisplayView.
     */
    private ALI_RTC_INTERFACE.AliRendererConfig mRenderconfig;

    /**
     * Pending add of the display view, run and cleared by the next onRenderingStart;
     * mPostUpdateTask likewise holds a pending updateDisplayView.
     */
    private Runnable mPostAddTask;
    private Runnable mPostUpdateTask;

    static {
        // A load failure is only logged, so the class still initializes; if the library is not
        // loaded elsewhere, later native calls would throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("wukong_ua");
        } catch (Throwable e) {
            AlivcLog.i(TAG, e.getMessage());
        }
    }

    AliRTSPlayerImpl(Context context, String config_json) {
        mSync = new Object();

        Log.d(TAG, "[API] AliRTSPlayerImpl extras" + config_json);
        mContext = context;
        // ContextUtils is initialized with the application context before the native player is
        // created.
        ContextUtils.initialize(context.getApplicationContext());
        // If the native handle comes back nonpositive it is stored as 0, and after that every
        // player call returns -1 or does nothing.
        mNative = new AliRTSPlayerNative(config_json);
        Log.d(TAG, "[API] AliRTSPlayerImpl end");
    }

    @Override
    public void setPlayerEventListener(final AliRTSPlayerEventListener listener) {
        Log.d(TAG, "[API] setPlayerEventListener : " + listener);
        // The wrapper is what the native side receives; each callback logs first and calls
        // listener only when it is non-null, so a null listener just turns notification off.
        mNative.setPlayerEventListener(new AliRTSPlayerEventListenerWrapper() {
            @Override
            public void onPlayError(int errCode, String desc) {
                Log.d(TAG, "[API] [Callback] onPlayError errCode : " + errCode + ", desc : " + desc);
                if (listener != null) {
                    listener.onPlayError(errCode, desc);
                }
            }

            @Override
            public void onPrepared() {
                Log.d(TAG, "[API] [Callback] onPrepared");
                if (listener != null) {
                    listener.onPrepared();
                }
            }

            @Override
            public void onRenderingStart(String callId, String streamLabel, String trackLabel) {
                Log.d(TAG, "[API] [Callback] onRenderingStart " + callId + ", " + streamLabel + ", " + trackLabel);
                mCallId = callId;
                mStreamLabel = streamLabel;
                mTrackLabel = trackLabel;
                // A pending add takes priority: it attaches the view once and is then cleared, so
                // a later rendering start falls through to the else branch.
                if (AliRTSPlayerImpl.this.mPostAddTask != null) {
                    // add windows
                    AliRTSPlayerImpl.this.mPostAddTask.run();
                    AliRTSPlayerImpl.this.mPostAddTask = null;
                } else {
                    synchronized (mSync) {
                        // Only a view whose surface exists is re-attached; the old binding is
                        // removed first so the view is not added twice.
                        if (mCanvas != null && mCanvas.view != null && mCanvas.view.isCreate()) {
                            //暂停之后surfaceview并未销毁所以需要把原来的view移除在重新添加一次
                            mNative.removeDisplayView(mRenderconfig);
                            mNative.addDisplayView(mRenderconfig, mCallId, mStreamLabel, mTrackLabel);
                        }
                    }
                }

                // Runs after the add so that an update queued by onSurfaceChange applies to a view
                // that is already attached.
                if (AliRTSPlayerImpl.this.mPostUpdateTask != null) {
                    // update renderconfig
                    AliRTSPlayerImpl.this.mPostUpdateTask.run();
                    AliRTSPlayerImpl.this.mPostUpdateTask = null;
                }
                // The caller is notified only after the display work is done.
                if (listener != null) {
                    listener.onRenderingStart();
                }
            }

            @Override
            public void onSEIMetaDataReceived(String streamId, byte[] seiContent, long timeStamp) {
                if (listener != null) {
                    listener.onSEIMetaDataReceived(streamId, seiContent, timeStamp);
                }
            }
        });

        Log.d(TAG, "[API] setPlayerEventListener end");
    }

    @Override
    public int setPlayerCanvas(VideoCanvas.AliVideoCanvas canvas) {

        Log.d(TAG, "[API] setPlayerCanvas " + canvas);
        // Returns -1 and leaves the state alone when the canvas or its view is null.
        if (canvas == null || canvas.view == null) {
            Log.d(TAG, "[API] setPlayerCanvas canvas or view is null");
            return -1;
        }

        {
            int ret = -1;
            synchronized (mSync) {
                boolean isChangeView = true;
                // With the same view, only the modes are refreshed below; with a different view,
                // the old view's status and listener are detached and its native display removed
                // before switching.
                if (mCanvas != null) {
                    if (mCanvas.view == canvas.view) {
                        isChangeView = false;
                    } else {
                        mCanvas.view.setSophonViewStatus(null);
                        mCanvas.view.removeListener();
                        if (mNative != null) {
                            mNative.removeDisplayView(mRenderconfig);
                        }
                    }
                }

                mCanvas = canvas;

                if (isChangeView) {
                    // Each view gets its own config, and every callback below captures that
                    // config, so it cannot alter the config of another view.
                    mRenderconfig = new ALI_RTC_INTERFACE.AliRendererConfig();
                    mRenderconfig.display_mode = canvas.renderMode.ordinal(); //设置是适应模式还是拉伸模式
                    mRenderconfig.mirror_mode = canvas.mirrorMode.ordinal();//设置是否开启镜像
                    final ALI_RTC_INTERFACE.AliRendererConfig config = mRenderconfig;
                    final SophonSurfaceView surfaceView = canvas.view;
                    // Shared by the surface callbacks and the pending task; its isAddDisplayWindow
                    // flag records whether this view is attached, and it holds the surface view
                    // only weakly.
                    final SophonViewStatus viewStatus = new SophonViewStatus();
                    viewStatus.surfaceView = new WeakReference<>(surfaceView);
                    surfaceView.setSophonViewStatus(viewStatus);
                    // If the surface already exists, the config takes its current surface, hash as
                    // render id, and size now; otherwise attaching waits for onsurfaceCreated.
                    if (surfaceView.isCreate()) {
                        config.display_view = surfaceView.getHolder().getSurface();
                        config.render_id = surfaceView.getHolder().getSurface().hashCode();
                        config.width = surfaceView.getWidth();
                        config.height = surfaceView.getHeight();
                        if (mCallId != null && mStreamLabel != null && mTrackLabel != null) {
                            mNative.addDisplayView(config, mCallId, mStreamLabel, mTrackLabel);
                            viewStatus.setAddDisplayWindow(true);
                        } else {
                            //流信息未就绪时，延迟到渲染开始后再添加
                            this.mPostAddTask = new Runnable() {
                                public void run() {
                                    if (surfaceView.isCreate()) {
                                        mNative.addDisplayView(config, mCallId, mStreamLabel, mTrackLabel);
                                        viewStatus.setAddDisplayWindow(true);
                                    }
                                }
                            };
                        }
                    }
                    surfaceView.setListener(new SophonSurfaceView.SophonSurfaceChange() {
                        public void onsurfaceCreated(SurfaceHolder holder, int width, int height, SophonViewStatus surfaceStatus) {
                            // Skips a view that is already attached, so the same window is not
                            // added a second time.
                            if (surfaceStatus != null && surfaceStatus.isAddDisplayWindow) {
                                return;
                            }
                            config.display_view = holder.getSurface();
                            config.render_id = holder.getSurface().hashCode();
                            config.width = width;
                            config.height = height;

                            mNative.removeDisplayView(config); // remove前一个
                            if (mCallId != null && mStreamLabel != null && mTrackLabel != null) {
                                mNative.addDisplayView(config, mCallId, mStreamLabel, mTrackLabel);
                                viewStatus.setAddDisplayWindow(true);
                            } else {
                                AliRTSPlayerImpl.this.mPostAddTask = new Runnable() {
                                    public void run() {
                                        if (surfaceView.isCreate()) {
                                            mNative.removeDisplayView(config);
                                            mNative.addDisplayView(config, mCallId, mStreamLabel, mTrackLabel);
                                            viewStatus.setAddDisplayWindow(true);
                                        }
                                    }
                                };
                            }
                        }

                        // Copies the new surface and size into the shared config and pushes them
                        // with updateDisplayView, or defers the update to the next rendering
                        // start.
                        public void onSurfaceChange(SurfaceHolder holder, int width, int height, SophonViewStatus surfaceStatus) {
                            config.display_view = holder.getSurface();
                            config.render_id = holder.getSurface().hashCode();
                            config.width = width;
                            config.height = height;
                            if (mCallId != null && mStreamLabel != null && mTrackLabel != null) {
                                mNative.updateDisplayView(config, mCallId, mStreamLabel, mTrackLabel);
                            } else {
                                AliRTSPlayerImpl.this.mPostUpdateTask = new Runnable() {
                                    public void run() {
                                        mNative.updateDisplayView(config, mCallId, mStreamLabel, mTrackLabel);
                                    }
                                };
                            }

                        }

                        public void onSurfaceDestroyed(SurfaceHolder holder, SophonViewStatus surfaceStatus) {
                            // Only an attached view is detached: the pending tasks are dropped
                            // because they target this surface, and the flag is reset so the next
                            // onsurfaceCreated adds the view again.
                            if (surfaceStatus != null && surfaceStatus.isAddDisplayWindow) {
                                AliRTSPlayerImpl.this.mPostAddTask = null;
                                AliRTSPlayerImpl.this.mPostUpdateTask = null;
                                surfaceStatus.setAddDisplayWindow(false);
                                if (mNative != null) {
                                    mNative.removeDisplayView(config);
                                }
                            }
                        }
                    });

                    ret = 0;
                } else {
                    // For the same view, only the render and mirror modes change; nothing happens
                    // if no config exists yet.
                    if (mNative != null && mRenderconfig != null) {
                        mRenderconfig.display_mode = canvas.renderMode.ordinal(); //设置是适应模式还是拉伸模式
                        mRenderconfig.mirror_mode = canvas.mirrorMode.ordinal();//设置是否开启镜像
                        ret = mNative.updateDisplayView(mRenderconfig, mCallId, mStreamLabel, mTrackLabel);
                    }
                }
            }

            Log.d(TAG, "[API] setPlayerCanvas end, ret : " + ret);
            return 0;
        }
    }

    @Override
    public int start(final AliRTSPlayerConfig config) {

        Log.d(TAG, "[API] start");

        int ret = mNative.start(config);

        Log.d(TAG, "[API] start end, ret : " + ret);
        return ret;
    }

    @Override
    public int pause() {

        Log.d(TAG, "[API] pause");

        int ret = mNative.pause();

        Log.d(TAG, "[API] pause end, ret : " + ret);
        return ret;
    }

    @Override
    public int resume() {

        Log.d(TAG, "[API] resume");

        int ret = mNative.resume();

        Log.d(TAG, "[API] resume end, ret : " + ret);
        return ret;
    }

    @Override
    public int stop() {
        {
            // Pending display tasks are dropped so that a later rendering start does not run work
            // queued before stop.
            mPostAddTask = null;
            mPostUpdateTask = null;
        }

        Log.d(TAG, "[API] stop");

        int ret = mNative.stop();

        Log.d(TAG, "[API] stop end, ret : " + ret);
        return ret;
    }

    @Override
    public void destroy() {

        Log.d(TAG, "[API] destroy");
        {
            mPostAddTask = null;
            mPostUpdateTask = null;
        }
        // Removes the display while the native handle is still valid; once destroy runs, the
        // handle is 0 and removal would only log an error.
        mNative.removeDisplayView(mRenderconfig);
        mNative.destroy();
        mContext = null;

        Log.d(TAG, "[API] destroy end");
    }

    @Override
    public int setVolume(int volume) {
        Log.d(TAG, "[API] setVolume " + volume);
        int ret = mNative.setVolume(volume);
        Log.d(TAG, "[API] setVolume end, ret : " + ret);
        return ret;
    }

    @Override
    public int muteRemoteAudio(boolean mute) {
        Log.d(TAG, "[API] muteRemoteAudio " + mute);
        int ret = mNative.muteRemoteAudio(mute);
        Log.d(TAG, "[API] muteRemoteAudio end, ret : " + ret);
        return ret;
    }

    @Override
    public int muteRemoteVideo(boolean mute) {
        Log.d(TAG, "[API] muteRemoteVideo " + mute);
        int ret = mNative.muteRemoteVideo(mute);
        Log.d(TAG, "[API] muteRemoteVideo end, ret : " + ret);
        return ret;
    }

    /**
     * Callback contract between AliRTSPlayerNative and this class; unlike the public listener, its
     * onRenderingStart carries the call id and the stream and track labels needed to bind views.
     */
    interface AliRTSPlayerEventListenerWrapper {

        void onPlayError(int err, String msg);

        void onPrepared();

        void onRenderingStart(String callId, String streamLabel, String trackLabel);

        void onSEIMetaDataReceived(String msg, byte[] content, long ts);
    }

}
