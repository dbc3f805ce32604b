package com.lorrero.android.safecompus.model.bean.chat

/**
 * 文本消息：message 内容，messageId 消息 id，name 发送人（含部门和时间），headImg 头像地址。
 */
class TextMsgBody : MsgBody() {
    var message: String? = null
    var messageId: String? = null
    var name: String? = null
    var headImg: String? = null
}
