package com.obtenia.webviewlibrary;

/**
 * 描述: JS桥接处理器接口
 */
public interface BridgeHandler {
    /**
     * @param data 数据
     * @param function 回调的function
     */
    void handler(String data, CallBackFunction function);
}
