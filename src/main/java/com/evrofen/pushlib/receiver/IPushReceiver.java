/*
 * Declares the seven callbacks that BasePushReceiver dispatches to, one per broadcast action. Each
 * receives the Context and the ReceiverInfo from that broadcast.
 */
package com.evrofen.pushlib.receiver;

import android.content.Context;

import com.evrofen.pushlib.bean.ReceiverInfo;

/**
 * receiverInfo can be null when the broadcast carried no such extra.
 */
public interface IPushReceiver {
    /**
     * token设置
     */
    void onTokenSet(Context context, ReceiverInfo receiverInfo);


    /**
     * 初始化结果
     */
    void onInitResult(Context context, ReceiverInfo receiverInfo);

    /**
     * 收到通知
     */
    void onReceiveNotification(Context context, ReceiverInfo receiverInfo);

    /**
     * 通知被点击
     */
    void onReceiveNotificationClick(Context context, ReceiverInfo receiverInfo);

    /**
     * 收到透传
     */
    void onReceiveMessage(Context context, ReceiverInfo receiverInfo);

    /**
     * 退出登录
     */
    void onLoginOut(Context context, ReceiverInfo receiverInfo);

    /**
     * 设置别名
     */
    void onSetAlias(Context context, ReceiverInfo receiverInfo);
}
