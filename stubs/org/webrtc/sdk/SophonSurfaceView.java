// Stand-in for the Alibaba RTC SDK (org.webrtc.sdk.SophonSurfaceView), which no registry here serves: a SurfaceView that reports its surface's life to one listener.
package org.webrtc.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.webrtc.model.SophonViewStatus;

/**
 * Render view of the engine: tracks whether its surface exists and passes the surface's
 * creation, size changes and destruction on to the listener, with the view's status.
 */
public class SophonSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Surface events of a render view.
     */
    public interface SophonSurfaceChange {
        void onsurfaceCreated(SurfaceHolder holder, int width, int height, SophonViewStatus surfaceStatus);

        void onSurfaceChange(SurfaceHolder holder, int width, int height, SophonViewStatus surfaceStatus);

        void onSurfaceDestroyed(SurfaceHolder holder, SophonViewStatus surfaceStatus);
    }

    private SophonSurfaceChange listener;
    private SophonViewStatus viewStatus;
    private boolean created = false;

    public SophonSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public SophonSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setListener(SophonSurfaceChange listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    public void setSophonViewStatus(SophonViewStatus status) {
        this.viewStatus = status;
    }

    public SophonViewStatus getSophonViewStatus() {
        return viewStatus;
    }

    /**
     * True while the surface exists.
     */
    public boolean isCreate() {
        return created;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        created = true;
        // the size follows in surfaceChanged; the view's current size is the best guess until then
        if (listener != null) {
            listener.onsurfaceCreated(holder, getWidth(), getHeight(), viewStatus);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (listener != null) {
            listener.onSurfaceChange(holder, width, height, viewStatus);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        created = false;
        if (listener != null) {
            listener.onSurfaceDestroyed(holder, viewStatus);
        }
    }
}
