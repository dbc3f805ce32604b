// Stand-in for the Aliyun player SDK (com.aliyun.player), which no registry here serves: makes the plain stand-in AliPlayer.
package com.aliyun.player

import android.content.Context

object AliPlayerFactory {
    @JvmStatic
    fun createAliPlayer(context: Context): AliPlayer = AliPlayer(context.applicationContext)
}
