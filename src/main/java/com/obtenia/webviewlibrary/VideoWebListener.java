/*
 * Hooks a host implements to switch between a full-screen video layout and the H5 page layout.
 */
package com.obtenia.webviewlibrary;

public interface VideoWebListener {
    /**
     * 显示视频全屏布局
     */
    void showVideoFullView();

    /**
     * 隐藏视频全屏布局
     */
    void hindVideoFullView();

    /**
     * 显示h5布局
     */
    void showWebView();

    /**
     * 隐藏h5布局
     */
    void hindWebView();
}
