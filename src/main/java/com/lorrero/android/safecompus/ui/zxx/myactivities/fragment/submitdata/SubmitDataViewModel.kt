/*
 * Loads the paged list of attendance submissions related to the current user and sends two kinds
 * of approval action, each as an authenticated JSON POST whose outcome is published through
 * LiveData. Every request runs in rxLifeScope with the user token in the Authorization header,
 * awaits the raw response string and parses it by hand. A code of 200 means success. Any other
 * code shows the server's message, and 401 also opens the login screen. Thrown errors go to the
 * second lambda, which resets the flag for that call and shows a toast only when getMsg() returns
 * a non-empty text.
 */
package com.lorrero.android.safecompus.ui.zxx.myactivities.fragment.submitdata

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.alibaba.fastjson.JSON
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.SubmitDateBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.StringConverter
import com.lorrero.android.safecompus.utils.ToastHelper
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class SubmitDataViewModel : BaseViewModel() {

    /**
     * Set from the response's totalCount on every successful page load, so it counts the whole
     * result set rather than the current page.
     */
    val aboutMeTotalCountLiveData = MutableLiveData<Int>()
    /**
     * Each successful load replaces the value with that page's items only.
     */
    val aboutMeSubmitDateLiveData = MutableLiveData<MutableList<SubmitDateBean>>()
    /**
     * True when an aboutMe page came back with code 200, false for any other code or a thrown
     * error.
     */
    val refresh = MutableLiveData<Boolean>()
    /**
     * Shared by dealLeave and dealApproval, so an observer cannot tell which of the two calls
     * produced a given value.
     */
    val changeStateLiveData = MutableLiveData<Boolean>()
    /**
     * 更改状态
     */
    fun dealLeave(type: String, allApprovalStatus: String, kind: String, id: String) {
        val map = HashMap<String, Any>()
        map["type"] = type
        map["allApprovalStatus"] = allApprovalStatus
        map["kind"] = kind
        map["id"] = id
        // The first lambda performs the request and the second receives anything it throws,
        // including parse errors. Running in rxLifeScope ties the request to this ViewModel's
        // lifetime.
        rxLifeScope.launch({
            RxHttp.postJson("http://gateway.example/api/safe/app/attend/approveProcessed").addHeader(
                "Authorization", UserTokenUtils().getHeadUserToken()
            ).addAll(map)
                .toClass<String>().await().let {
                    // fastjson's getIntValue returns 0 when code is absent, so a body without a
                    // code is treated as a failure.
                    val jsonObject = JSON.parseObject(it)  // 解析返回的原字符串
                    Log.e("tag", "==attend/approveProcessed==$jsonObject")
                    val code = jsonObject.getIntValue("code")

                    if (code == 200) {
                        changeStateLiveData.value=true
                    } else {
                        changeStateLiveData.value = false
                        val msg = jsonObject.getString("message")
                        ToastHelper.showErrorToast(msg)
                        // The message toast comes before the login screen opens. Unlike
                        // getAboutMeDate, this path does not clear the cached user info.
                        if (jsonObject.getIntValue("code") == 401) {  //重新登录
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        }, {
                changeStateLiveData.value = false
                it.cause
                it.message
                // Errors that yield an empty message only reset the flag and show nothing.
                if (it.getMsg() != "") {
                    App.getInstance().showToast(it.getMsg())
                }
        })
    }

    /**
     * 提交审核
     */
    fun dealApproval(id: String,approvalStatus:String) {
        // Only the record id and the chosen status are sent. The success and failure handling
        // matches dealLeave.
        val map = HashMap<String, Any>()
        map["id"] = id
        map["approvalStatus"] = approvalStatus
        rxLifeScope.launch({
            RxHttp.postJson("http://gateway.example/api/safe/app/attend/approveActive").addHeader(
                "Authorization", UserTokenUtils().getHeadUserToken()
            ).addAll(map)
                .toClass<String>().await().let {
                    val jsonObject = JSON.parseObject(it)  // 解析返回的原字符串
                    Log.e("tag", "==attend/approveActive==$jsonObject")
                    val code = jsonObject.getIntValue("code")

                    if (code == 200) {
                        changeStateLiveData.value=true
                    } else {
                        changeStateLiveData.value = false
                        val msg = jsonObject.getString("message")
                        ToastHelper.showErrorToast(msg)
                        if (jsonObject.getIntValue("code") == 401) {  //重新登录
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        }, {
            changeStateLiveData.value = false
            it.cause
            it.message
            if (it.getMsg() != "") {
                App.getInstance().showToast(it.getMsg())
            }
        })
    }
    /**
     * 与我相关的提交
     */
    fun getAboutMeDate(page: Int) {
        val map = HashMap<String, Any>()
        map["pageNum"] = page
        // The page size is fixed, so each call asks for at most 20 items of the requested page.
        map["pageSize"] = 20

        rxLifeScope.launch({
            RxHttp.postJson("http://gateway.example/api/safe/app/attend/aboutMe").addHeader(
                "Authorization", UserTokenUtils().getHeadUserToken()
            ).addAll(map)
                .toClass<String>().await().let {
                    // Gson's asInt throws when code is missing, so such a body ends up in the
                    // error lambda instead of the else branch.
                    val jsonObject = JsonParser.parseString(it).asJsonObject
                    if (jsonObject.get("code").asInt == 200) {
                        // refresh becomes true before the list is parsed, so observers see the
                        // refresh signal ahead of the new items.
                        refresh.value = true
                        aboutMeTotalCountLiveData.value = jsonObject.get("totalCount").asInt
                        val jsonArray = jsonObject.get("results").asJsonArray
                        Log.e("tag", "/app/notice/page  " + jsonArray.toString())
                        if (null != jsonArray) {
                            val builder = GsonBuilder()
                            // Every String-typed field of SubmitDateBean is read through
                            // StringConverter instead of Gson's default.
                            builder.registerTypeAdapter(String::class.java, StringConverter())
                            val gson = builder.create()
                            val listType = object : TypeToken<List<SubmitDateBean>>() {}.type
                            val leaveList = gson.fromJson<List<SubmitDateBean>>(jsonArray, listType)
                            aboutMeSubmitDateLiveData.value = leaveList.toMutableList()
                        }

                    } else {
                        refresh.value = false
                        App.getInstance().showToast(jsonObject.get("message").asString)
                        // On 401 the cached user info is cleared before the login screen opens.
                        if (jsonObject.get("code").asInt == 401) {
                            // 清除用户信息缓存
                            UserInfoStore.clearUserInfo()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        }, {
            // Resetting refresh on errors lets observers stop a loading state even when no page
            // arrived.
            refresh.value = false
            it.cause
            it.message
            if (it.getMsg() != "") {
                App.getInstance().showToast(it.getMsg())
            }
        })
    }

}
