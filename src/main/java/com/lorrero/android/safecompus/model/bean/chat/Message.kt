package com.lorrero.android.safecompus.model.bean.chat

/**
 * A chat message; senderId "right" is one's own, "left" another's.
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
