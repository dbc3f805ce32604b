// Stand-in for the Alibaba RTS player SDK (com.alivc.rtc), which no registry here serves: the player's public event listener.
package com.alivc.rtc;

/**
 * Events of an AliRTSPlayer.
 */
public interface AliRTSPlayerEventListener {

    void onPlayError(int errCode, String desc);

    void onPrepared();

    void onRenderingStart();

    void onSEIMetaDataReceived(String streamId, byte[] seiContent, long timeStamp);
}
