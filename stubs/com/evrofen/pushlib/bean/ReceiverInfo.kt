// Stand-in for the evrofen push library (com.evrofen.pushlib), which no registry here serves: the Serializable that PushControl puts in its broadcasts as the "receiverInfo" extra, read by the first commit's receiver/BasePushReceiver.
package com.evrofen.pushlib.bean

import java.io.Serializable

class ReceiverInfo(
    /** Push event, e.g. "init", "alias", "login" */
    var title: String? = null,
    /** Event content, e.g. the alias */
    var content: String? = null
) : Serializable {
    override fun toString(): String = "ReceiverInfo(title=$title, content=$content)"

    companion object {
        private const val serialVersionUID = 1L
    }
}
