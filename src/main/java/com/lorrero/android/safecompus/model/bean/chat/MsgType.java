package com.lorrero.android.safecompus.model.bean.chat;

/**
 * <pre>
 *     desc   : 表示消息类型的常量
 * </pre>
 */

public enum MsgType {
    /**
     * Message kinds; SYSTEMINFOR marks system messages rather than user content.
     */
    TEXT,
    AUDIO,
    VIDEO,
    IMAGE,
    FILE,
    LOCATION,
    SYSTEMINFOR//系统消息
}
