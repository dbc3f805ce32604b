// Stand-in for the evrofen push library (com.evrofen.pushlib), which no registry here serves: the Serializable that PushControl puts in its broadcasts as the "receiverInfo" extra, read by the first commit's receiver/BasePushReceiver.
package com.evrofen.pushlib.bean

import java.io.Serializable

class ReceiverInfo(
    /** 推送事件，如 "init"、"alias"、"login" */
    var title: String? = null,
    /** 事件内容，如别名 */
    var content: String? = null
) : Serializable {
    override fun toString(): String = "ReceiverInfo(title=$title, content=$content)"

    companion object {
        private const val serialVersionUID = 1L
    }
}
