package com.lorrero.android.safecompus.model.bean.chat

/**
 * 一条聊天消息。senderId 为 "right" 是自己发的，"left" 是别人发的。
 */
class Message {
    var uuid: String = ""
    var senderId: String = ""
    var targetId: String = ""
    var sentTime: Long = 0
    var sentStatus: MsgSendStatus = MsgSendStatus.DEFAULT
    var msgType: MsgType = MsgType.TEXT
    var body: MsgBody? = null
}
