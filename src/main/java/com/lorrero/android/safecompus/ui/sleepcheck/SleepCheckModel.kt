/*
 * Fetches two attendance-task lists from the server and publishes them to LiveData for the UI.
 * Each fetch runs in rxLifeScope, sends the user token as the Authorization header, reads the
 * reply as a raw string and parses it with JsonParser. A code of 200 maps the results array into
 * beans and sets the matching LiveData. Any other code shows the server message as a toast, and
 * 401 also clears stored user info and opens LoginActivity. The two fetches share no state and can
 * be called in any order.
 */
package com.lorrero.android.safecompus.ui.sleepcheck

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.SleepCheckBean
import com.lorrero.android.safecompus.model.bean.SleepCheckNumBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class SleepCheckModel : BaseViewModel() {
    /**
     * Stays unset until the first 200 reply and keeps its old list when a later call fails.
     */
    val mutableSleepCheckNumLiveData = MutableLiveData<MutableList<SleepCheckNumBean>>()
    /**
     * The LiveData is set through value, so this block must run on the main thread.
     */
    fun getSleepCheckData() {
        // The second lambda receives any throwable from the request or from parsing, so a
        // malformed body ends there instead of crashing.
        rxLifeScope.launch({
            RxHttp.get("https://campus-gateway.example/api/safe/app/attendanceTask/attendanceTaskStatistics")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toParser(object : SimpleParser<String>() {})
                .await().let {
                    // A body that is not a JSON object throws here and goes to the error lambda.
                    val asJsonObject: JsonObject = JsonParser.parseString(it).asJsonObject
                    if (asJsonObject.get("code").asInt == 200) {
                        val asJsonArray: JsonArray? = asJsonObject.get("results").asJsonArray
                        Log.e("tag", "=====attendanceTask/attendanceTaskStatistics===" + asJsonArray.toString())
                        if (asJsonArray != null) {
                            val gson: Gson = Gson()
                            // Gson maps each array element to SleepCheckNumBean by field name; an
                            // empty array gives an empty list, which still replaces the previous
                            // value.
                            val list: MutableList<SleepCheckNumBean>? =
                                gson.fromJson(
                                    asJsonArray,
                                    Array<SleepCheckNumBean>::class.java
                                ).toMutableList()
                            mutableSleepCheckNumLiveData.value = list
                        }
                    } else {
                        // Shown for every non-200 code, including 401 before the logout.
                        App.instance.showToast(asJsonObject.get("message").asString)
                        // 401: the session is no longer valid, so log out and go to the login screen
                        if (asJsonObject.get("code").asInt == 401) {
                            // User info is cleared before the login screen starts, so that screen
                            // finds no stored user.
                            UserInfoStore.clearUserInfo()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        }, {
            it.cause
            it.message
            // An empty message suppresses the toast.
            if (it.getMsg() != "") {
                App.instance.showToast(it.getMsg())
            }
        })
    }

    /**
     * Filled only by getSleepCheck, separately from the statistics LiveData.
     */
    val sleepCheckLiveData = MutableLiveData<MutableList<SleepCheckBean>>()
    /**
     * Follows the same flow as getSleepCheckData, but for the task list and SleepCheckBean.
     */
    fun getSleepCheck() {
        rxLifeScope.launch({
            RxHttp.get("https://campus-gateway.example/api/safe/app/attendanceTask/findAttendanceTaskList")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toParser(object : SimpleParser<String>() {})
                .await().let {
                    val asJsonObject: JsonObject = JsonParser.parseString(it).asJsonObject
                    // Logged before the code check, so error replies are logged too.
                    Log.e("tag", "===findAttendanceTaskList====$asJsonObject")
                    if (asJsonObject.get("code").asInt == 200) {
                        val asJsonArray: JsonArray? = asJsonObject.get("results").asJsonArray
                        if (asJsonArray != null) {
                            val gson: Gson = Gson()
                            val list: MutableList<SleepCheckBean> =
                                gson.fromJson(asJsonArray, Array<SleepCheckBean>::class.java).toMutableList()
                            sleepCheckLiveData.value = list
                        }
                    } else {
                        App.instance.showToast(asJsonObject.get("message").asString)
                        // 401: the session is no longer valid, so log out and go to the login screen
                        if (asJsonObject.get("code").asInt == 401) {
                            UserInfoStore.clearUserInfo()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        }, {
            it.cause
            it.message
            if (it.getMsg() != "") {
                App.instance.showToast(it.getMsg())
            }
        })
    }
}
