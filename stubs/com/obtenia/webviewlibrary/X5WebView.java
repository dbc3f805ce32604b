// Stand-in for the X5WebView of the webviewlibrary (com.obtenia.webviewlibrary), which no registry here serves: a tbssdk WebView (served) with the settings the app's pages need and its own chrome client, X5WebChromeClient, that reports progress and title to an InterWebListener. Without the X5 core (as under Robolectric) tbssdk runs it on the system WebView.
package com.obtenia.webviewlibrary;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    private final X5WebChromeClient x5WebChromeClient = new X5WebChromeClient();

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        setWebChromeClient(x5WebChromeClient);
    }

    /** The library's own WebChromeClient (no callbacks once setWebChromeClient replaces it). */
    public X5WebChromeClient getX5WebChromeClient() {
        return x5WebChromeClient;
    }

    /** Reloads the current page. */
    public void reLoad() {
        reload();
    }

    /** Passes progress and title to InterWebListener. */
    public static class X5WebChromeClient extends WebChromeClient {
        private InterWebListener webListener;

        public void setWebListener(InterWebListener webListener) {
            this.webListener = webListener;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (webListener != null) {
                webListener.startProgress(newProgress);
                if (newProgress >= 100) {
                    webListener.hindProgressBar();
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (webListener != null && title != null) {
                webListener.showTitle(title);
            }
        }
    }
}
