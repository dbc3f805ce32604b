// Stand-in for the Aliyun player SDK (com.aliyun.player), which no registry here serves: the play address given to the player.
package com.aliyun.player.source

class UrlSource {
    var uri: String? = null
}
