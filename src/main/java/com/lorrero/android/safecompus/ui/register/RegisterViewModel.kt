/*
 * Handles the registration screen: register and registerCode each run a repository call through
 * BaseViewModel.launch, read the "code" and "message" fields of the reply, and report the outcome
 * through LiveData the view observes. A code of 200 counts as success, and any other code is
 * thrown as ApiException.
 */
package com.lorrero.android.safecompus.ui.register

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.bus.Bus
import com.lorrero.android.safecompus.model.api.ApiException

class RegisterViewModel : BaseViewModel() {
    /**
     * Created on first use and shared by both requests.
     */
    private val registerViewModel: RegisterRepository by lazy { RegisterRepository() }

    val submitting = MutableLiveData<Boolean>()
    val registerResult = MutableLiveData<Boolean>()
    val isSend = MutableLiveData<Boolean>()

    fun register(username: String, password: String, name: String, registryCode: String) {
        launch(
            block = {
                val result = registerViewModel.register(username, password, name, registryCode)
                val code = result["code"].asInt
                val message = result["message"].asString
                val gson = Gson()
                when (code) {
                    200 -> {
                        with(Bus) {
                            val isLogin = true
                            // On success, posts true under the "user_login_state_changed" key so
                            // any subscriber to that key is told of the change.
                            LiveEventBus.get("user_login_state_changed", Boolean::class.java)
                                .post(isLogin)
                        }
                        submitting.value = false
                        registerResult.value = true
                    }
                    else -> {
                        // Non-200 replies set no LiveData inside the block; the ApiException
                        // carries the server's code and message out of it.
                        throw ApiException(code, message)
                    }
                }
            },
            error = { e ->
                submitting.value = false
                registerResult.value = false
            }
        )
    }

    /**
     * 发送短信
     */
    fun registerCode(phoneNum: String) {
        launch(
            block = {
                val result = registerViewModel.getRegisterCode(phoneNum)
                val code = result["code"].asInt
                val message = result["message"].asString
                when (code) {
                    200 -> {
                        isSend.value = true
                    }
                    else -> {
                        // isSend is set false before throwing because this method's error handler
                        // is empty.
                        isSend.value = false
                        throw ApiException(code, message)
                    }
                }
            },
            error = { e ->

            }
        )
    }
}
