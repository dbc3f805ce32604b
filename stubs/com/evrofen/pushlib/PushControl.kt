// Stand-in for the evrofen push library (com.evrofen.pushlib), which no registry here serves: a plain stand-in for the push service (no push channel here). It announces each step to the app's own BasePushReceiver broadcasts (ACTION_RECEIVE_INIT_RESULT / _SET_ALIAS, extra "receiverInfo").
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

    /** Starts push (isTest and the three channel switches are only logged). */
    @JvmStatic
    fun init(isTest: Boolean, application: Application, enableA: Boolean, enableB: Boolean, enableC: Boolean) {
        this.application = application
        Log.d(TAG, "init isTest=$isTest switches=$enableA,$enableB,$enableC")
        send(ACTION_INIT_RESULT, ReceiverInfo("init", "ok"))
    }

    /** Binds the alias (the user id). */
    @JvmStatic
    fun setAlias(alias: String) {
        send(ACTION_SET_ALIAS, ReceiverInfo("alias", alias))
    }

    /** Logs in to push with the current alias. */
    @JvmStatic
    fun loginIn() {
        Log.d(TAG, "loginIn")
    }

    private fun send(action: String, info: ReceiverInfo) {
        val app = application ?: return
        app.sendBroadcast(Intent(action).setPackage(app.packageName).putExtra("receiverInfo", info))
    }
}
