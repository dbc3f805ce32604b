package com.lorrero.android.safecompus.model.bean.chat

import com.google.gson.Gson

/**
 * Base of chat message bodies. toString() gives the body's JSON (a tap on a message reads messageId from it).
 */
abstract class MsgBody {
    override fun toString(): String = Gson().toJson(this)
}
