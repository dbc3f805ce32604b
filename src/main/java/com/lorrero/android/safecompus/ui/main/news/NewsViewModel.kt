/*
 * Fetches campus notices for the news screen and publishes them through LiveData. Both requests
 * run in rxLifeScope, send the stored user token as the Authorization header, read the reply as a
 * raw JSON tree and branch on its code field. Code 200 fills the notice LiveData. Any other code
 * shows the server message as a toast, and 401 also clears stored user info and opens the login
 * screen. Thrown errors go to the second lambda, which toasts the getMsg text.
 */
package com.lorrero.android.safecompus.ui.main.news

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.NoticeBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class NewsViewModel : BaseViewModel() {
    /**
     * Holds one page of notices from getNoticeData, replaced wholesale on each successful call.
     */
    val noticeLiveData = MutableLiveData<MutableList<NoticeBean>>()
    /**
     * Emergency notices followed by warning notices, merged in that order by
     * getEmergencyAndWarning.
     */
    val noticeEmWrLiveData = MutableLiveData<MutableList<NoticeBean>>()
    /**
     * Set from totalCount on a 200 page reply, before the page list itself.
     */
    val noticeTotalCountLiveData = MutableLiveData<Int>()
    /**
     * True after a 200 page reply, false on any other code or thrown error; only getNoticeData
     * sets it.
     */
    val refresh = MutableLiveData<Boolean>()
    /**
     * No method in this class sets this value.
     */
    val emIsStart = MutableLiveData<Boolean>()


    /**
     * 首页紧急提示
     */
    fun getEmergencyAndWarning() {
        // The first lambda performs the request; the second receives any exception thrown inside
        // it, including JSON parsing errors.
        rxLifeScope.launch(
            {
                // The body is read as a plain string so the code field can be checked before any
                // mapping to beans.
                val result =
                    RxHttp.get("http://gateway.example/api/safe/app/notice/getEmergencyAndWarning")
                        .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                        .toClass<String>()
                        .await()

                val json = JsonParser.parseString(result)
                //提取data数据
                val code = json.asJsonObject.get("code").asInt
                if (code == 200) {
                    // Here the two notice arrays sit inside a result object, keyed Emergency and
                    // Warning.
                    val jsonData = json.asJsonObject.get("result").asJsonObject
                    if (jsonData != null) {
                        val noticeBeanList = mutableListOf<NoticeBean>()
                        val emergency = jsonData.get("Emergency").asJsonArray
                        val warning = jsonData.get("Warning").asJsonArray
                        // Empty arrays are skipped, so if both are empty, observers still receive
                        // an empty list rather than no update.
                        if(emergency.size()!=0){
                            val emergencyArray = Gson().fromJson(
                                emergency,
                                Array<NoticeBean>::class.java
                            ).toMutableList()
                            noticeBeanList.addAll(emergencyArray)
                        }

                        if(warning.size()!=0){
                            val warningArray = Gson().fromJson(
                                warning,
                                Array<NoticeBean>::class.java
                            ).toMutableList()
                            noticeBeanList.addAll(warningArray)
                        }
                        // Example: 2 emergency and 3 warning notices yield a 5-item list, with the
                        // emergencies at indices 0 and 1.
                        noticeEmWrLiveData.value = noticeBeanList
                    }
                } else {
                    // The server message is toasted for every non-200 code, before the 401 check.
                    val massage = json.asJsonObject.get("message").asString
                    showToast(App.instance, massage)
                    val code = json.asJsonObject.get("code").asInt
                    // On 401 (unauthorized), stored user info is cleared and the login screen is
                    // started.
                    if (code == 401) {
                        UserInfoStore.clearUserInfo()
                        ActivityHelper.start(LoginActivity::class.java)
                        return@launch
                    }
                }
            },
            {
                val code = it.cause
                val des = it.message
                // getMsg turns the throwable into user text; an empty result means no toast.
                if (getMsg(it) != "") {
                    showToast(App.instance, getMsg(it))
                }
            }
        )
    }
    /**
     * 通知消息
     * @param page 页数
     * @param type 类型，为空时不传
     */
    fun getNoticeData(page: Int, type: String?) {
        val gson = Gson()
         val isGson = Gson()
        // Example request body: {"pager":{"pageNum":3,"pageSize":100},"type":"x"}, with type left
        // out when it is null.
        val params: MutableMap<String, Any> = HashMap();
        val pageryType: MutableMap<String, Any> = HashMap()
        pageryType["pageNum"] = page
        // The page size is fixed at 100, whatever the caller passes.
        pageryType["pageSize"] = 100
        // The pager map becomes a JsonObject, so Gson writes it as a nested object inside params.
        val pakger = JsonParser.parseString(isGson.toJson(pageryType)).asJsonObject
        params["pager"] = pakger
        // A null type leaves the key out entirely rather than sending a JSON null.
        type?.let {
            params["type"] = it
        }
        // This is serialised once before launch, and addAll sends the JSON string as the POST
        // body.
        val json = gson.toJson(params)
        Log.e("tag","上传的参数："+json)
        rxLifeScope.launch(
            {
                val result =
                    RxHttp.postJson("http://gateway.example/api/safe/app/notice/page")
                        .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                        .addAll(json)
                        .toClass<String>()
                        .await()
                val json = JsonParser.parseString(result)
                //提取data数据
                val code = json.asJsonObject.get("code").asInt
                if (code == 200) {
                    // Observers are notified in order: refresh, then the total count, then the
                    // list.
                    refresh.value = true
                    noticeTotalCountLiveData.value = json.asJsonObject.get("totalCount").asInt
                    // In this reply, totalCount and results are top-level fields, unlike the
                    // result object read by getEmergencyAndWarning.
                    val results = json.asJsonObject.get("results").asJsonArray
                    Log.e("tag","/app/notice/page  "+results.toString())
                    if (results != null) {
                        val noticeArray = Gson().fromJson(
                            results,
                            Array<NoticeBean>::class.java
                        ).toMutableList()
                        // Each success replaces the list, so a later page does not append to an
                        // earlier one here.
                        noticeLiveData.value = noticeArray
                    }
                } else {
                    // Every non-200 code, including 401, sets refresh to false before the toast.
                    refresh.value = false
                    val massage = json.asJsonObject.get("message").asString
                    showToast(App.instance, massage)
                    val code = json.asJsonObject.get("code").asInt
                    if (code == 401) {
                        UserInfoStore.clearUserInfo()
                        ActivityHelper.start(LoginActivity::class.java)
                        return@launch
                    }
                }
            },
            {
                // Thrown errors also reset refresh, so server errors and exceptions look the same
                // to refresh observers.
                refresh.value = false
                val code = it.cause
                val des = it.message
                if (getMsg(it) != "") {
                    showToast(App.instance, getMsg(it))
                }
            }
        )

    }
}
