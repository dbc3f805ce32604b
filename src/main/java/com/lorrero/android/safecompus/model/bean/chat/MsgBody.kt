package com.lorrero.android.safecompus.model.bean.chat

import com.google.gson.Gson

/**
 * 聊天消息体的基类。toString() 给出消息体的 JSON 文本（点击消息时从中读出 messageId）。
 */
abstract class MsgBody {
    override fun toString(): String = Gson().toJson(this)
}
