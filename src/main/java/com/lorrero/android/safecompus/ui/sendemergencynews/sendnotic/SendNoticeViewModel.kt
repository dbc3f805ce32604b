/*
 * Sends an emergency notice for the emergency currently held in IsStartEmStore, either to every
 * school or to chosen departments, by posting JSON with the user's Authorization header. Both
 * methods parse the reply's "code" field. On 200 they push true into
 * sendAllEmergencyNoticeLiveData for the observing screen to react to. On any other code they
 * toast the server's "message", and on 401 they also wipe the stored user data and open the login
 * screen.
 */
package com.lorrero.android.safecompus.ui.sendemergencynews.sendnotic

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.store.IsStartEmStore
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoDetailsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class SendNoticeViewModel : BaseViewModel() {
    /**
     * Shared by both send methods and only ever set to true, on a 200 reply; observers therefore
     * see success events only, and failures surface as toasts.
     */
    val sendAllEmergencyNoticeLiveData = MutableLiveData<Boolean>()
    fun sendAllEmergencyNotice(description: String) {
        val gsonBuilder = Gson()
        val params: MutableMap<String, Any> = HashMap()
        // Needs an active emergency in IsStartEmStore; if getIsStartEm() returns null, the !!
        // throws before any request is made.
        params["emergencyId"] = IsStartEmStore.getIsStartEm()!!.id
        params["text"] = description
        // The map is turned into a JSON string with Gson and then handed to addAll, which fills
        // the JSON request body from it.
        val paramsJson = gsonBuilder.toJson(params)

        rxLifeScope.launch {
            var responseJson: String = ""
            var responseJsonObject: JsonObject
            RxHttp.postJson("https://api-gateway.example/api/safe/app/notice/emergencyNotice/pushToAllSchool")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(paramsJson)
                .toClass<String>()
                .await().also {
                    responseJson = it
                    responseJsonObject = JsonParser.parseString(responseJson).asJsonObject
                    // A reply of {"code":200,...} counts as success; any other code, for example
                    // 500, falls through to the toast of "message".
                    if (responseJsonObject.get("code").asInt == 200) {
                        Log.e("tag", "===推送所有消息成功======")
                        sendAllEmergencyNoticeLiveData.value = true
                    } else {
                        App.instance.showToast(responseJsonObject.get("message").asString)
                        // A 401 is treated as an expired session: the user, details and data-id
                        // stores are cleared before LoginActivity starts, so the login screen does
                        // not find stale credentials.
                        if (responseJsonObject.get("code").asInt == 401) {
                            UserInfoStore.clearUserInfo()
                            UserInfoDetailsStore.clearUserInforDetails()
                            UserDataIdStore.clearDataId()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        }
    }

    fun sendAssignerEmergencyNotice(description: String, departmentIds: List<String>) {
        val gsonBuilder = Gson()
        val gsonBuilder2 = Gson()
        val params: MutableMap<String, Any> = HashMap()
        // This endpoint takes the emergency under the key "id", while pushToAllSchool takes it as
        // "emergencyId".
        params["id"] = IsStartEmStore.getIsStartEm()!!.id
        params["text"] = description
        // The list is round-tripped through fastjson into a JSONArray, so that fastjson's
        // toJSONString below writes it as a JSON array, e.g. ["3","7"].
        params["departmentIds"] = JSON.parseArray(JSONObject.toJSONString(departmentIds))
        Log.e("tag","===emergency/push===" + JSON.toJSON(params))

       // The second lambda is the error handler; it receives request failures, including parsing
       // failures, instead of letting them escape the scope.
       rxLifeScope.launch({
           var responseJson: String = ""
           var responseJsonObject: JsonObject
           RxHttp.postJson("https://api-gateway.example/api/safe/app/emergency/push")
               .addHeader("Authorization", UserTokenUtils().headUserToken)
               .addAll(JSON.toJSONString(params))
               .toClass<String>()
               .await().also {
                   responseJson = it
                   responseJsonObject = JsonParser.parseString(responseJson).asJsonObject
                   if (responseJsonObject.get("code").asInt == 200) {
                       Log.e("tag", "===推送所有消息成功======")
                       sendAllEmergencyNoticeLiveData.value = true
                   } else {
                       App.instance.showToast(responseJsonObject.get("message").asString)
                       if (responseJsonObject.get("code").asInt == 401) {
                           UserInfoStore.clearUserInfo()
                           UserInfoDetailsStore.clearUserInforDetails()
                           UserDataIdStore.clearDataId()
                           ActivityHelper.start(LoginActivity::class.java)
                       }
                   }
               }
       }, {
           // An empty msg produces no toast, so failures without a message pass silently.
           if (it.msg != "") App.instance.showToast(it.msg)
       })
    }
}
