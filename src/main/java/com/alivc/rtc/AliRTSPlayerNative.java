/*
 * Owns a native player handle and wraps each native entry point in a synchronized method that
 * refuses to call native code while the handle is 0. The handle comes from nativeCreate: a
 * nonpositive result is kept as 0, and destroy resets it to 0, so after either, every int call
 * returns -1 and every void call only logs an error. The jni-prefixed methods pass player events
 * to the wrapper listener registered through setPlayerEventListener.
 */
package com.alivc.rtc;

import android.util.Log;

import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;

class AliRTSPlayerNative {

    static final String TAG = AliRTSPlayerNative.class.getSimpleName();

    /**
     * 0 means there is no usable native player; any other value is passed to every native call.
     */
    private long mNativeHandle;
    /**
     * Target of the jni callbacks; it is set only while the handle is nonzero and cleared by
     * destroy.
     */
    private AliRTSPlayerImpl.AliRTSPlayerEventListenerWrapper mAliRTSPlayerEventListener;

    AliRTSPlayerNative(String config_json) {
        mNativeHandle = nativeCreate(config_json);
        if (mNativeHandle <= 0) {
            mNativeHandle = 0;
        }
    }

    /**
     * The jni methods are not synchronized and read the listener field without locking; each does
     * nothing while no listener is set.
     */
    void jniOnPlayError(int error, String msg) {
        if (mAliRTSPlayerEventListener != null) {
            mAliRTSPlayerEventListener.onPlayError(error, msg);
        }
    }

    /**
     * Completion events are accepted and ignored, because the wrapper has no completion callback.
     */
    void jniOnCompletion() {
    }

    void jniOnPrepared() {
        if (mAliRTSPlayerEventListener != null) {
            mAliRTSPlayerEventListener.onPrepared();
        }
    }

    void jniOnRenderingStart(String callId, String streamLabel, String trackLabel) {
        if (mAliRTSPlayerEventListener != null) {
            mAliRTSPlayerEventListener.onRenderingStart(callId, streamLabel, trackLabel);
        }
    }

    /**
     * seiType is dropped; only the stream id, payload and timestamp reach the listener.
     */
    void jniOnSEIMetaDataReceived(String streamId, int seiType, byte[] seiContent, long timeStamp) {
        if (mAliRTSPlayerEventListener != null) {
            mAliRTSPlayerEventListener.onSEIMetaDataReceived(streamId, seiContent, timeStamp);
        }
    }

    /**
     * Without a handle the listener is not stored either, so no events will be forwarded.
     */
    synchronized void setPlayerEventListener(AliRTSPlayerImpl.AliRTSPlayerEventListenerWrapper listener) {
        if (mNativeHandle == 0) {
            Log.e(TAG, "[API] setPlayerEventListener mNativeHandle == 0");
            return;
        }

        mAliRTSPlayerEventListener = listener;
        nativeSetPlayerEventListener(mNativeHandle, listener);
    }

    synchronized int addDisplayView(ALI_RTC_INTERFACE.AliRendererConfig config, String callId, String streamLabel, String trackLabel) {
        if (mNativeHandle == 0) {
            Log.e(TAG, "[API] addDisplayView mNativeHandle == 0");
            return -1;
        }

        // Flattens the config into primitives plus the surface object for the native call, and
        // passes the return code through unchanged.
        int ret = nativeAddDisplayView(
                mNativeHandle,
                config.display_view, config.render_id, config.width, config.height,
                config.display_mode, config.mirror_mode,
                callId, streamLabel, trackLabel
        );
        return ret;
    }

    synchronized int updateDisplayView(ALI_RTC_INTERFACE.AliRendererConfig config, String callId, String streamLabel, String trackLabel) {
        if (mNativeHandle == 0) {
            Log.e(TAG, "[API] updateDisplayView mNativeHandle == 0");
            return -1;
        }

        int ret = nativeUpdateDisplayView(
                mNativeHandle,
                config.display_view, config.render_id, config.width, config.height,
                config.display_mode, config.mirror_mode,
                callId, streamLabel, trackLabel
        );
        return ret;
    }

    synchronized int removeDisplayView(ALI_RTC_INTERFACE.AliRendererConfig config) {
        if (mNativeHandle == 0) {
            Log.e(TAG, "[API] removeDisplayView mNativeHandle == 0");
            return -1;
        }

        // The config is not passed down, because native removal takes only the handle; it detaches
        // whatever view is bound, and a null config is accepted.
        int ret = nativeRemoveDisplayView(mNativeHandle);
        return ret;
    }

    synchronized int start(AliRTSPlayer.AliRTSPlayerConfig aliRTSPlayerConfig) {
        if (mNativeHandle == 0) {
            Log.e(TAG, "[API] start mNativeHandle == 0");
            return -1;
        }

        int ret = nativeStart(mNativeHandle, aliRTSPlayerConfig);
        return ret;
    }

    synchronized int pause() {
        if (mNativeHandle == 0) {
            Log.e(TAG, "[API] pause mNativeHandle == 0");
            return -1;
        }

        int ret = nativePause(mNativeHandle);
        return ret;
    }

    synchronized int resume() {
        if (mNativeHandle == 0) {
            Log.e(TAG, "[API] resume mNativeHandle == 0");
            return -1;
        }

        int ret = nativeResume(mNativeHandle);
        return ret;
    }

    synchronized int stop() {
        if (mNativeHandle == 0) {
            Log.e(TAG, "[API] stop mNativeHandle == 0");
            return -1;
        }

        int ret = nativeStop(mNativeHandle);
        return ret;
    }

    synchronized void destroy() {
        if (mNativeHandle == 0) {
            Log.e(TAG, "[API] destroy mNativeHandle == 0");
            return;
        }

        // The handle is zeroed after nativeDestroy, so a repeated destroy or any later call hits
        // the guard instead of reaching native code again.
        nativeDestroy(mNativeHandle);
        mAliRTSPlayerEventListener = null;
        mNativeHandle = 0;
    }

    synchronized int setVolume(int volumn) {
        if (mNativeHandle == 0) {
            Log.e(TAG, "[API] setVolume mNativeHandle == 0");
            return -1;
        }

        // The volume is passed through without any range check here.
        int ret = nativeSetVolume(mNativeHandle, volumn);
        return ret;
    }

    synchronized int muteRemoteAudio(boolean mute) {
        if (mNativeHandle == 0) {
            Log.e(TAG, "[API] muteRemoteAudio mNativeHandle == 0");
            return -1;
        }

        int ret = nativeMuteRemoteAudio(mNativeHandle, mute);
        return ret;
    }

    synchronized int muteRemoteVideo(boolean mute) {
        if (mNativeHandle == 0) {
            Log.e(TAG, "[API] muteRemoteVideo mNativeHandle == 0");
            return -1;
        }

        int ret = nativeMuteRemoteVideo(mNativeHandle, mute);
        return ret;
    }

    /**
     * These are bound in the loaded native library; each one takes the handle except nativeCreate,
     * which produces it.
     */
    native long nativeCreate(String config_json);

    native void nativeSetPlayerEventListener(long nativeHandle, Object listener);

    native int nativeAddDisplayView(long nativeHandle,
                                    Object view, long render_id,
                                    int width, int height,
                                    int display_mode, int mirror_mode,
                                    String callId, String streamLabel, String trackLabel);

    native int nativeUpdateDisplayView(long nativeHandle,
                                       Object view, long render_id,
                                       int width, int height,
                                       int display_mode, int mirror_mode,
                                       String callId, String streamLabel, String trackLabel);

    native int nativeRemoveDisplayView(long nativeHandle);

    native int nativeStart(long nativeHandle, Object aliRTSPlayerConfig);

    native int nativePause(long nativeHandle);

    native int nativeResume(long nativeHandle);

    native int nativeStop(long nativeHandle);

    native void nativeDestroy(long nativeHandle);

    native int nativeSetVolume(long nativeHandle, int volumn);

    native int nativeMuteRemoteAudio(long nativeHandle, boolean mute);

    native int nativeMuteRemoteVideo(long nativeHandle, boolean mute);

}
