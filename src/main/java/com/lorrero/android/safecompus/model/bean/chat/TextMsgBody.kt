package com.lorrero.android.safecompus.model.bean.chat

/**
 * A text message: message, messageId, name (sender with department and time), headImg (avatar address).
 */
class TextMsgBody : MsgBody() {
    var message: String? = null
    var messageId: String? = null
    var name: String? = null
    var headImg: String? = null
}
