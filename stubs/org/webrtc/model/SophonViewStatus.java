// Stand-in for the Alibaba RTC SDK (org.webrtc.model.SophonViewStatus), which no registry here serves: the state of one render view.
package org.webrtc.model;

import org.webrtc.sdk.SophonSurfaceView;

import java.lang.ref.WeakReference;

/**
 * Whether a render view has been handed to the engine as a display window.
 */
public class SophonViewStatus {

    public WeakReference<SophonSurfaceView> surfaceView;

    public boolean isAddDisplayWindow = false;

    public void setAddDisplayWindow(boolean addDisplayWindow) {
        isAddDisplayWindow = addDisplayWindow;
    }
}
