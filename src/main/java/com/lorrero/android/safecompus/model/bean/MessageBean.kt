/*
 * Holds a named sender with an icon and that sender's list of messages; both classes implement
 * Serializable.
 */
package com.lorrero.android.safecompus.model.bean

import java.io.Serializable

/**
 *  ClassName: MessageBean
 */
data class MessageBean(
        val icon: String,
        val messageList: List<Message>,
        val name: String
): Serializable {
    /**
     * Also implements Serializable, so serializing the outer bean can include its messages.
     */
    data class Message(
        val address: String,
        val body: String,
        val group: Int,
        val id: String,
        val imageUlr: String,
        val refUlr: String,
        val salutation: String,
        val setTop: Int,
        val setUrgent: Int,
        val signature: String,
        val title: String,
        val type: Int,
        val underTime: String
    ):Serializable
}
