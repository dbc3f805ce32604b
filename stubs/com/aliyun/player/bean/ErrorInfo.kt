// Stand-in for the Aliyun player SDK (com.aliyun.player), which no registry here serves: the error handed to IPlayer.OnErrorListener.
package com.aliyun.player.bean

class ErrorInfo(val code: Int, val msg: String) {
    override fun toString(): String = "ErrorInfo(code=$code, msg=$msg)"

    companion object {
        const val ERROR_NO_SOURCE = 1
        const val ERROR_RELEASED = 2
    }
}
