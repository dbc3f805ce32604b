/*
 * Sends string data over the bridge, with an optional CallBackFunction for the reply.
 */
package com.obtenia.webviewlibrary;

public interface WebViewJavascriptBridge {
    void send(String data);

    void send(String data, CallBackFunction responseCallback);
}
