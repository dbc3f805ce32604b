package com.lorrero.android.safecompus.model.bean.chat

/**
 * A system message: message text and messageId.
 */
class SystemInforMsgBody : MsgBody() {
    var message: String? = null
    var messageId: String? = null
}
