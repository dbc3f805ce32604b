// Stand-in for the Alibaba RTC SDK (org.webrtc.ali.ContextUtils), which no registry here serves: keeps the application context for the engine.
package org.webrtc.ali;

import android.content.Context;

/**
 * Holds the application context that the engine and the players use.
 */
public final class ContextUtils {

    private static Context applicationContext;

    private ContextUtils() {
    }

    /**
     * Stores the application context; a later call replaces it.
     */
    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application context cannot be null for ContextUtils.initialize.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
