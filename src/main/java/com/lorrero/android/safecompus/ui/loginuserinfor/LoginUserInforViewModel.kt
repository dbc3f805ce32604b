/*
 * Fetches the logged-in user's account details and uploads an avatar path, each as an authorized
 * HTTP call launched in rxLifeScope whose raw string reply is parsed by hand with JsonParser. A
 * code of 200 publishes the result to a LiveData for the view to observe, and the account details
 * are also saved through UserCountInforsStore. A code of 401 clears the user, details and data id
 * stores and then opens LoginActivity. Both methods need a stored user and throw before sending
 * anything when there is none.
 */
package com.lorrero.android.safecompus.ui.loginuserinfor

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.orhanobut.logger.Logger
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.UserCountInforBean
import com.lorrero.android.safecompus.model.store.UserCountInforsStore
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoDetailsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

/**
 * Exposes two LiveData fields that are written only inside the response handlers below.
 */
class LoginUserInforViewModel : BaseViewModel() {

    val userInforDetailsLiveData: MutableLiveData<UserCountInforBean> = MutableLiveData()
    val upResult: MutableLiveData<String> = MutableLiveData()

    fun getLoginUserInfor() {
        // a logged-in user is required here
        UserInfoStore.getUserInfo()!!
        Log.e("tag", "getLoginUserInfor")
        rxLifeScope.launch {
            RxHttp.get("http://backend.example/api/usercenter/client/find")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>()
                .await().let {
                    val jsonObject = JsonParser.parseString(it).asJsonObject
                    // Only 200 counts as success, and every other code shows the server's message
                    // as a toast.
                    if (jsonObject["code"].asInt == 200) {
                        val jsonData = jsonObject["result"].asJsonObject
                        Log.e("tag", "=====usercenter/client/find===${jsonData.toString()}")
                        if (jsonData != null) {
                            val mBeanData = Gson().fromJson(
                                jsonData,
                                UserCountInforBean::class.java
                            )
                            // Observers are given the bean first, and the same object is then
                            // written to local storage.
                            userInforDetailsLiveData.value = mBeanData
                            // 把数据存入本地
                            UserCountInforsStore.setUserCountInfor(mBeanData)
                        }

                    } else {
                        val msg = jsonObject["message"].asString
                        App.instance.showToast(msg)
                        //根据返回码判断,401 token过期
                        if (jsonObject["code"].asInt == 401) {
                            //清空登录信息
                            //清理本地数据
                            UserInfoStore.clearUserInfo()
                            // All three stores are cleared before navigating, so the login screen
                            // starts with no stale user, details or data id.
                            UserInfoDetailsStore.clearUserInforDetails()
                            UserDataIdStore.clearDataId()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        }
    }

    /**
     * Sends the given path as the avatar field in a JSON body, together with the fixed project
     * code and the stored user's id, and posts the server's result string to upResult.
     */
    fun uploadInfor(path: String) {
        val json = Gson()
        val parm = HashMap<String, String>()
        parm["projectCode"] = "safe-school"
        // Both the stored user and its id must be non-null, or this throws before the request is
        // launched.
        parm["id"] = UserInfoStore.getUserInfo()!!.id!!
        parm["avatar"] = path
        Logger.i("par上传的参数：" + json.toJson(parm))
        rxLifeScope.launch {
            RxHttp.postJson("http://backend.example/api/usercenter/client/upload/avatar")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(parm)
                .toClass<String>()
                .await().let {
                    val jsonObject = JsonParser.parseString(it).asJsonObject
                    Log.e(
                        "tag",
                        "======/api/usercenter/client/upload/avatar=======$jsonObject"
                    )
                    if (jsonObject["code"].asInt == 200) {
                        var jsonData = jsonObject["result"].asString
                        Log.e("tag", "=====update===${jsonData.toString()}")
                        // An empty or null result leaves upResult unchanged, so observers get no
                        // update.
                        if (!jsonData.isNullOrEmpty()) {
                            upResult.value = jsonData
                        }
                    } else {
                        // Unlike getLoginUserInfor, no message is shown for any failure code, and
                        // only 401 triggers the logout.
                        if (jsonObject["code"].asInt == 401) {
                            //清空登录信息
                            //清理本地数据
                            UserInfoStore.clearUserInfo()
                            UserInfoDetailsStore.clearUserInforDetails()
                            UserDataIdStore.clearDataId()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        }
    }
}
