/*
 * Fetches the signed-in user's message list and publishes it through messageDataList.
 * getMessageData sends the stored token and parses the raw body as JSON. On code 200 it maps the
 * results array to MessageBean objects. Any other code shows the server's message, and 401 also
 * clears all stored user data and opens login.
 */
package com.lorrero.android.safecompus.ui.main.emergency

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.MessageBean
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoDetailsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class EmergencyViewModel : BaseViewModel() {
    /**
     * Set only on code 200 with a non-empty array, so observers keep their previous list
     * otherwise.
     */
    val messageDataList = MutableLiveData<List<MessageBean>>()
    fun getMessageData() {
        rxLifeScope.launch {
            // The !! throws inside the coroutine if no user info is stored.
            val resul = RxHttp.get("https://api-gateway.example/api/community/business/client/getMessageList")
                .addHeader("Token", UserInfoStore.getUserInfo()!!.token)
                .toClass<String>().await()
            // The body is read as a tree so that code, results and message can each be checked
            // before mapping.
            val json = JsonParser.parseString(resul)
            val jsonObject = json.asJsonObject
            val code = jsonObject["code"]
            if (code.asInt == 200) {
                val array = jsonObject["results"].asJsonArray
                Log.e("tag", "=====updatePassword===" + array.toString())
                // An empty results array returns without touching messageDataList.
                if (array == null || array.size() == 0) {
                    return@launch
                }
                val gson = Gson()
                messageDataList.value = gson.fromJson(array, Array<MessageBean>::class.java).toMutableList()
            } else {
                App.instance.showToast(jsonObject["message"].asString)
                // Session no longer valid: drop stored user data and go back to login
                if (code.asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    UserInfoDetailsStore.clearUserInforDetails()
                    UserDataIdStore.clearDataId()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }

        }
    }
}
