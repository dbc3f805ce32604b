/*
 * Keeps the latest angle reported by the sensor-based OrientationEventListener and notifies at
 * most one optional listener. The callback has no argument, so the listener reads the new value
 * back through getOrientation.
 */
package com.lorrero.android.safecompus.view;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * description：屏幕方向判断
 */
public class OrientationDetector extends OrientationEventListener {
    int Orientation;

    public void setOrientationChangedListener(OrientationChangedListener listener) {
        this.listener = listener;
    }

    private OrientationChangedListener listener;
    public OrientationDetector(Context context) {
        super(context);
    }


    @Override
    public void onOrientationChanged(int orientation) {
        // Stored before notifying so getOrientation already returns the new value inside the
        // callback; values are degrees 0 to 359, or ORIENTATION_UNKNOWN (-1) when the device lies
        // flat.
        Orientation=orientation;
        if (listener != null) {
            listener.onOrientationChanged();
        }

    }

    public int getOrientation(){
       return Orientation;
    }

    public interface OrientationChangedListener {
        void onOrientationChanged();
    }
}
