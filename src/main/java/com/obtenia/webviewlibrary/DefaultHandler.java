/*
 * Fallback BridgeHandler that ignores the incoming data and answers any non-null callback with a
 * fixed string.
 */
package com.obtenia.webviewlibrary;

public class DefaultHandler implements BridgeHandler {

    /**
     * 默认实现：直接回调固定的响应数据
     */
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }

}
