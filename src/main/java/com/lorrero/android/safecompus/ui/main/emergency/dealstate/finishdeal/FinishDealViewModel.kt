/*
 * Loads the list of finished incidents for display. getFinishDealData posts a JSON body with
 * finish set to 1 and the user's token as the Authorization header. It reads the reply as a string
 * and checks its code field. On 200 the results array is decoded into DaiDealBean items and
 * published through mutableFinishDealLiveData. Any other code shows the server's message, and a
 * 401 also clears stored user data and opens the login screen.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.finishdeal

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class FinishDealViewModel : BaseViewModel() {
    val mutableFinishDealLiveData = MutableLiveData<List<DaiDealBean>>()
    fun getFinishDealData() {
        val jsonString = Gson().toJson(hashMapOf("finish" to 1))
        rxLifeScope.launch {
            RxHttp.postJson("https://safe-gateway.example/api/safe/app/incident/getList").addHeader(
                "Authorization",
                UserTokenUtils().headUserToken
            ).addAll(jsonString)
                .toParser<String>(FinishDealStringParser())
                .await().toString().run {
                    // The body must parse as a JSON object with an integer code. If code is
                    // absent, jb["code"] is null and asInt throws.
                    val jb = JsonParser.parseString(this).asJsonObject
                    if (jb["code"].asInt == 200) {
                        val j = jb["results"].asJsonArray
                        Log.e("tag", "=====updatePassword===" + j.toString())
                        j?.let {
                            // Each successful call replaces the whole live value, so observers
                            // always receive the full list rather than only the changes.
                            mutableFinishDealLiveData.value = Gson().fromJson(
                                j,
                                Array<DaiDealBean>::class.java
                            ).toMutableList()
                        }
                    } else {
                        App.instance.showToast(jb["message"].asString)
                        if (jb["code"].asInt == 401) {
                            UserInfoStore.clearUserInfo()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        }
    }
}
