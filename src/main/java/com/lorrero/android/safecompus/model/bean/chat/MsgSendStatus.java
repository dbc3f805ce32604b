package com.lorrero.android.safecompus.model.bean.chat;

/**
 * <pre>
 *     desc   : 表示消息发送状态的常量
 * </pre>
 */

public enum MsgSendStatus {
    /**
     * Entry state before any send has been attempted.
     */
    DEFAULT,//表示进入
    SENDING,//发送中
    FAILED,//发送失败
    SENT,//表示服务器接收并处理
}
