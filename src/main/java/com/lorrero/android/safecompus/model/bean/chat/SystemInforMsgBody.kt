package com.lorrero.android.safecompus.model.bean.chat

/**
 * 系统消息：message 内容，messageId 消息 id。
 */
class SystemInforMsgBody : MsgBody() {
    var message: String? = null
    var messageId: String? = null
}
