// Stand-in for the evrofen push library (com.evrofen.pushlib), which no registry here serves: a plain stand-in for the push service (no push channel here). It keeps init, alias and login state in memory and announces each step to the app's own BasePushReceiver broadcasts (ACTION_RECEIVE_INIT_RESULT / _SET_ALIAS, extra "receiverInfo").
package com.evrofen.pushlib

import android.app.Application
import android.content.Intent
import android.util.Log
import com.evrofen.pushlib.bean.ReceiverInfo

object PushControl {
    private const val TAG = "PushControl"
    private const val ACTION_INIT_RESULT = "com.evrofen.pushlib.ACTION_RECEIVE_INIT_RESULT"
    private const val ACTION_SET_ALIAS = "com.evrofen.pushlib.ACTION_RECEIVE_SET_ALIAS"

    private var application: Application? = null

    @Volatile
    var alias: String? = null
        private set

    @Volatile
    var isLoggedIn = false
        private set

    /** 初始化推送（isTest 与三个渠道开关只记录在日志里）。 */
    @JvmStatic
    fun init(isTest: Boolean, application: Application, enableA: Boolean, enableB: Boolean, enableC: Boolean) {
        this.application = application
        Log.d(TAG, "init isTest=$isTest switches=$enableA,$enableB,$enableC")
        send(ACTION_INIT_RESULT, ReceiverInfo("init", "ok"))
    }

    /** 绑定别名（用户 id）。 */
    @JvmStatic
    fun setAlias(alias: String) {
        this.alias = alias
        send(ACTION_SET_ALIAS, ReceiverInfo("alias", alias))
    }

    /** 以当前别名登录推送。 */
    @JvmStatic
    fun loginIn() {
        isLoggedIn = true
        Log.d(TAG, "loginIn alias=$alias")
    }

    private fun send(action: String, info: ReceiverInfo) {
        val app = application ?: return
        app.sendBroadcast(Intent(action).setPackage(app.packageName).putExtra("receiverInfo", info))
    }
}
