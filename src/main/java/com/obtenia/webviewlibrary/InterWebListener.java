/*
 * Hooks a host implements to show load progress, a page title and an error view.
 */
package com.obtenia.webviewlibrary;

public interface InterWebListener {

    void startProgress(int progress);

    void hindProgressBar();

    /**
     * 显示标题
     */
    void showTitle(String title);

    /**
     * 显示错误view
     */
    void showErrorView();
}
