// Stand-in for the Alibaba RTC SDK (org.webrtc.utils.AlivcLog), which no registry here serves: writes the SDK's log lines to android.util.Log.
package org.webrtc.utils;

import android.util.Log;

/**
 * The SDK's logger; every line goes to logcat under the caller's tag.
 */
public final class AlivcLog {

    private AlivcLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
