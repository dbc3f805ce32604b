package com.obtenia.webviewlibrary;

/**
 * Handlers return their result to the caller as a string here.
 */
public interface CallBackFunction {

    /**
     * 回调数据
     * @param data 数据
     */
    void onCallBack(String data);
}
