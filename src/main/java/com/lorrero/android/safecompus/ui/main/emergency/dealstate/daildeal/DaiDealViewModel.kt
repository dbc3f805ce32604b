/*
 * Backs the pending-incident screen: it loads the incident list and sends the "start plan" and
 * "cannot handle" requests, each as a coroutine in rxLifeScope whose second lambda receives any
 * thrown error. Every response is read by a SimpleParser subclass as a raw string, then inspected
 * with Gson's JsonParser. A code of 200 means success; any other code shows the server's message,
 * and 401 also clears the stored user info and opens LoginActivity. Results reach observers only
 * through the three LiveData fields.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class DaiDealViewModel : BaseViewModel() {

    /**
     * Holds the pending incidents; it is replaced as a whole, and only when the response code is
     * 200.
     */
    val mutableDaiDealLiveData: MutableLiveData<MutableList<DaiDealBean>> = MutableLiveData()

    /**
     * True after startPlan returns 200; false on any other code or on a thrown error.
     */
    val isStartplan: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Same contract as isStartplan, for the canNotHandle request.
     */
    val isSb: MutableLiveData<Boolean> = MutableLiveData()

    fun getDaiDealData() {
        rxLifeScope.launch({
            RxHttp.postJson("http://gateway.example/api/safe/app/incident/getList")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toParser<String>(GetDaiDealDataParser())
                .await()
                .let {
                    // A body that is not a JSON object makes asJsonObject throw, so control goes
                    // to the error lambda instead.
                    val jsonElement = JsonParser.parseString(it)
                    val asJsonObject = jsonElement.asJsonObject
                    if (asJsonObject.get("code").asInt == 200) {
                        val array = asJsonObject.get("results").asJsonArray
                        Log.e("tag", "=====updatePassword===$array")
                        if (array != null) {
                            val gson = Gson()
                            // Gson maps the results array onto DaiDealBean[], which is then copied
                            // into a mutable list.
                            val list = gson.fromJson<Array<DaiDealBean>>(
                                array,
                                Array<DaiDealBean>::class.java
                            )
                            mutableDaiDealLiveData.value = list.toMutableList()
                        }
                    } else {
                        // The toast runs first, so a 401 still shows the server's message before
                        // the stored user info is cleared and the login screen opens.
                        App.instance.showToast(asJsonObject.get("message").asString)
                        //如果token过期
                        if (asJsonObject.get("code").asInt == 401) {
                            //清除本地存储的用户信息
                            UserInfoStore.clearUserInfo()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        }, {
            // Network, HTTP and parsing failures all end here, and the list is left unchanged.
            App.instance.showToast(it.msg)
        })
    }

    //启动预案
    fun toStartplan(id: String) {
        //请求参数
        val gson = Gson()
        // This builds a body such as {"id": "42", "eventStatus": 3}. It is serialized to a string
        // so that addAll can merge its fields into the JSON request body.
        val hashMap = HashMap<String, Any>()
        hashMap["id"] = id
        // toWtsb sends 2 here instead; the rest of the body has the same shape.
        hashMap["eventStatus"] = 3

        var paramsStartplan = gson.toJson(hashMap)

        rxLifeScope.launch ({
            RxHttp.postJson("http://gateway.example/api/safe/app/incident/startPlan")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(paramsStartplan)
                .toParser<String>(ToStartplanParser())
                .await()
                .let {
                    val jsonElement = JsonParser.parseString(it)
                    val asJsonObject = jsonElement.asJsonObject
                    if (asJsonObject.get("code").asInt == 200) {
                        isStartplan.value = true
                        App.instance.showToast("预案已经启动！")
                    } else {
                        isStartplan.value = false
                        App.instance.showToast(asJsonObject.get("message").asString)
                        //如果token过期
                        if (asJsonObject.get("code").asInt == 401) {
                            //清除本地存储的用户信息
                            UserInfoStore.clearUserInfo()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        }, {
            // Failures also push false, so an observer always gets a result for every call.
            isStartplan.value = false
            App.instance.showToast(it.msg)
        })

    }

    //问题上报
    fun toWtsb(id: String) {
        //请求参数
        val gson = Gson()
        // This builds the same body as toStartplan, but with eventStatus 2, and posts it to
        // canNotHandle.
        val hashMap = HashMap<String, Any>()
        hashMap["id"] = id
        hashMap["eventStatus"] = 2

        var paramsWtsb = gson.toJson(hashMap)
        rxLifeScope.launch ({
            RxHttp.postJson("http://gateway.example/api/safe/app/incident/canNotHandle")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(paramsWtsb)
                .toParser<String>(ToWtsbParser())
                .await()
                .let {
                    val jsonElement = JsonParser.parseString(it)
                    val asJsonObject = jsonElement.asJsonObject
                    if (asJsonObject.get("code").asInt == 200) {
                        isSb.value = true
                        App.instance.showToast("问题已上报！")
                    } else {
                        isSb.value = false
                        App.instance.showToast(asJsonObject.get("message").asString)
                        //如果token过期
                        if (asJsonObject.get("code").asInt == 401) {
                            //清除本地存储的用户信息
                            UserInfoStore.clearUserInfo()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        }, {
            // This mirrors the success and failure paths of toStartplan so that observers of isSb
            // always receive an outcome.
            isSb.value = false
            App.instance.showToast(it.msg)
        })

    }
}
