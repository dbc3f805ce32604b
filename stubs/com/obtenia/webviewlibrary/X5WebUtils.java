// Stand-in for the X5WebUtils of the webviewlibrary (com.obtenia.webviewlibrary), which no registry here serves: init(Application) starts the served tbssdk's X5 environment (QbSdk.initX5Environment); where the X5 core can't load, tbssdk falls back to the system WebView.
package com.obtenia.webviewlibrary;

import android.app.Application;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public final class X5WebUtils {
    private static final String TAG = "X5WebUtils";

    private X5WebUtils() {
    }

    public static void init(Application application) {
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.d(TAG, "X5 core init finished");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Log.d(TAG, "X5 view init finished, x5=" + isX5);
            }
        });
    }
}
