/*
 * Drives the login screen. Both login flows call LoginRepository inside BaseViewModel's launch.
 * They store the returned user in UserInfoStore, broadcast the change on LiveEventBus, and report
 * progress and outcome through submitting and loginResult. A separate update check fetches the
 * app-version record over RxHttp, maps it with Gson and publishes it in versionCodeLive. Observers
 * see submitting turn true before any result, and it returns to false on both success and failure.
 */
package com.lorrero.android.safecompus.ui.login

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.azhon.appupdate.utils.ApkUtil
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.model.bean.VersionCodeBean
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import rxhttp.wrapper.param.RxHttp
import rxhttp.toClass

class LoginViewModel : BaseViewModel() {
    /**
     * Built on first use, so calling only the update check never creates the repository.
     */
    private val loginRepository: LoginRepository by lazy { LoginRepository() }

    val submitting = MutableLiveData<Boolean>()
    val loginResult = MutableLiveData<Boolean>()
    val versionCodeLive = MutableLiveData<VersionCodeBean>() //升级

    /**
     * Stores the user before posting the login event, so listeners of "user_login_state_changed"
     * can already read it. On failure only submitting and loginResult change.
     */
    fun login(account: String, password: String, code: String, schoolId: String, type: Int) {
        submitting.value = true
        launch(
                block = {
                    // 登录
                    val userInfo = loginRepository.login(
                            username = account,
                            password = password,
                            code = code,
                            schoolId = schoolId,
                            type = type
                    )
                    UserInfoStore.setUserInfo(userInfo)
                    LiveEventBus.get("user_login_state_changed", Boolean::class.java).post(true)
                    submitting.value = false
                    loginResult.value = true
                },
                error = {
                    submitting.value = false
                    loginResult.value = false
                }
        )
    }


    /**
     * Same flow as login, but it also saves userdataId in UserDataIdStore when the response
     * carries one. A null id leaves whatever UserDataIdStore held before.
     */
    fun codelogin(account: String, password: String, code: String) {
        submitting.value = true
        launch(
                block = {
                    // 登录
                    val userInfo = loginRepository.codeLogin(account, password, code)
                    if(userInfo.userdataId!=null){
                        UserDataIdStore.setUserDataId(userInfo.userdataId)
                    }
                    UserInfoStore.setUserInfo(userInfo)
                    LiveEventBus.get("user_login_state_changed", Boolean::class.java).post(true)
                    submitting.value = false
                    loginResult.value = true
                },
                error = {
                    submitting.value = false
                    loginResult.value = false
                }
        )
    }


    /**
     * Logs the installed version, then requests the latest version record. Nothing is posted
     * unless the response code is 200.
     */
    fun getVersionToDownLoad() {
        Log.e(
                "tag",
                "versionCode====" + ApkUtil.getVersionCode(App.instance.applicationContext) + "versionName===" + ApkUtil.getVersionName(
                        App.instance.applicationContext
                )
        )

        // The request runs in rxLifeScope, which ties it to this view model's lifecycle.
        rxLifeScope.launch {
            // The body is read as a raw String so that code and result can be picked out of the
            // JSON envelope by hand.
            RxHttp
                    .get("http://gateway.example/api/safe/app/appVersion/find")
                    .setAssemblyEnabled(false)
                    .addHeader("origin", "college-plat")
                    .add("type", 1)
                    .toClass<String>()
                    .await().let {
                        val asJsonObject = JsonParser.parseString(it).asJsonObject
                        val code = asJsonObject["code"].asInt
                        // For example, a body with code 500 ends here and versionCodeLive keeps
                        // its old value.
                        if (code == 200) {//查询成功
                            val result = asJsonObject["result"].asJsonObject
                            Log.e("tag", "=====updatePassword===${result.toString()}")
                            result?.let { data ->
                                val versionCodeBean = Gson().fromJson(data.toString(), VersionCodeBean::class.java)
                                versionCodeLive.value = versionCodeBean
                            }
                        }
                    }
        }
    }
}
