/*
 * Wraps an X5WebView and a progress bar, both inflated from view_progress_web_view, inside this
 * FrameLayout. It keeps the bar in step with loading by registering a listener on the web view's
 * chrome client. The bar starts visible, takes each progress value it is given, and hides once
 * hindProgressBar runs; nothing here shows it again. The title and error callbacks do nothing.
 * Callers reach the web view through getWebView.
 */
package com.obtenia.webviewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends FrameLayout {
    private X5WebView webView;

    public ProgressWebView(Context context) {
        super(context);
        init();
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Context context = getContext();
        // With a null context nothing is inflated, webView stays null, and getWebView returns
        // null.
        if (context != null) {
            // With attachToRoot true, the layout's views become children of this FrameLayout and
            // the returned view is this layout, so the lookups below search those children.
            View progressView = LayoutInflater.from(context).inflate(R.layout.view_progress_web_view, this, true);
            webView = progressView.findViewById(R.id.web_view);
            final ProgressBar pbProgress = progressView.findViewById(R.id.pb_progress);
            pbProgress.setVisibility(View.VISIBLE);
            // Drive the progress bar from the web view's loading progress
            InterWebListener interWebListener = new InterWebListener() {
                @Override
                public void startProgress(int progress) {
                    pbProgress.setProgress(progress);
                }

                @Override
                public void hindProgressBar() {
                    pbProgress.setVisibility(GONE);
                }

                @Override
                public void showTitle(String title) {
                }

                @Override
                public void showErrorView() {
                }
            };
            webView.getX5WebChromeClient().setWebListener(interWebListener);
        }
    }

    public X5WebView getWebView() {
        return webView;
    }
}
