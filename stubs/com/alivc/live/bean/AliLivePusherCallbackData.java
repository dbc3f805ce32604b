// Stand-in for the Alibaba live push SDK (com.alivc.live.bean), which no registry here serves: what the RTMP pusher reports with an event.
package com.alivc.live.bean;

/**
 * The code and message of one RTMP pusher event; toString() is the text the engine reports.
 */
public class AliLivePusherCallbackData {

    public final int code;
    public final String message;

    public AliLivePusherCallbackData(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return message == null ? "code " + code : message;
    }
}
