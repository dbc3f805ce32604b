/*
 * Loads a paged list of study files, marks a file as read and fetches one file's details from the
 * gateway, publishing results through LiveData for the UI to observe. Each request runs in
 * rxLifeScope, so it is tied to this view model's lifecycle. The list and read-state responses
 * come back as raw strings and are parsed into JSON by hand, while the single-file call uses a
 * typed parser. A 401 code in the response body clears stored user data and opens the login
 * screen.
 */
package com.lorrero.android.safecompus.ui.main.humancare

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.bean.PartyBuildingBean
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoDetailsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class HumanCareModel : BaseViewModel() {
    /**
     * Holds the detail of one file loaded by getSingleFileInfor.
     */
    val singleAnnouncementLiveData = MutableLiveData<PartyBuildingBean>()
    /**
     * Each successful page replaces the whole list rather than appending to it, so observers must
     * merge pages themselves.
     */
    val humanCareLiveData = MutableLiveData<MutableList<PartyBuildingBean>>()
    /**
     * Server's totalCount from the most recent successful page response.
     */
    val humanCareTotalCountLiveData = MutableLiveData<Int>()
    /**
     * Set to true on a non-200 code or a thrown error, and never reset to false here.
     */
    val humanCareFailLiveData = MutableLiveData<Boolean>()

    /**
     * page is sent as pageNum with a fixed pageSize of 10, so page 3 covers items 21 to 30 when
     * pages start at 1.
     */
    fun getHumanCare(page: Int, type: Int) {
        val gson = Gson()
        val postBody = HashMap<String, Any>()
        val jsonBody = HashMap<String, Any>()
        jsonBody.apply {
            put("pageNum", page)
            put("pageSize", 10)
        }
        // The pager map is round-tripped through Gson so it nests as a JsonObject, giving a body
        // like {"pager":{"pageNum":1,"pageSize":10},"type":2}.
        val jsonStyle = JsonParser.parseString(gson.toJson(jsonBody).toString())
        postBody["pager"] = jsonStyle.asJsonObject
        postBody["type"] = type
        Log.e(
            "tag",
            "/api/safe/app/publicity/page    pager   " + JsonParser.parseString(gson.toJson(jsonBody).toString()).asJsonObject.toString()
        )
        // The first lambda handles the response; the second runs on any thrown error, such as a
        // network failure or a missing field in the JSON.
        rxLifeScope.launch({
            val result: JsonElement = JsonParser.parseString(
                RxHttp.postJson("http://api-gateway.example/api/safe/app/studyFile/page")
                    .addHeader("Authorization", UserTokenUtils().headUserToken)
                    .addAll(postBody)
                    .toParser(HumanCareStringParser()).await()
            )
            val resultJsonObject = result.asJsonObject
            // Success is decided by the code field in the body, not by the HTTP status.
            if (resultJsonObject["code"].asInt == 200) {
                humanCareTotalCountLiveData.value = resultJsonObject["totalCount"].asInt
                val jsonArray = resultJsonObject["results"].asJsonArray
                Log.e(
                    "tag",
                    "/api/safe/app/publicity/page        BuildingTotalCount:" + resultJsonObject["totalCount"].asInt + "  " + jsonArray.toString()
                )
                if (jsonArray != null) {
                    val gson = Gson()
                    // Gson maps the results array to PartyBuildingBean objects, and an empty array
                    // yields an empty list.
                    humanCareLiveData.value =
                        gson.fromJson(jsonArray, Array<PartyBuildingBean>::class.java).toMutableList()
                }
            } else {
                // The failure path shows the server's message and flags failure before checking
                // for 401.
                showToast(App.instance, resultJsonObject["message"].asString)
                humanCareFailLiveData.value = true
                if (resultJsonObject["code"].asInt == 401) {
                    // Token 过期重新登录
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            humanCareFailLiveData.value = true
            it.cause
            it.message
            // A toast appears only when msg is non-empty.
            if (it.msg != "") {
                showToast(App.instance, it.msg)
            }
        })
    }


    /**
     * Marks one file as read by id; the outcome only logs or shows a toast and updates no
     * LiveData.
     */
    fun setReadState(id: String) {

        val gson = Gson()
        val postBody = HashMap<String, String>()
        postBody["id"] = id

        // The body is the JSON string {"id":"<id>"}.
        val jsonStyle = gson.toJson(postBody)
        rxLifeScope.launch {
            val result: JsonElement = JsonParser.parseString(
                RxHttp.postJson("http://api-gateway.example/api/safe/app/studyFile/updateReadStatus")
                    .addHeader("Authorization", UserTokenUtils().headUserToken)
                    .addAll(jsonStyle)
                    .toParser(HumanCareSetReadStateStringParser()).await()
            )
            val resultJsonObject = result.asJsonObject
            if (resultJsonObject["code"].asInt == 200) {
                Log.e("tag", "更新状态成功======")
            } else {
                showToast(App.instance, resultJsonObject["message"].asString)
                // On 401 this clears the user info, details and data-id stores before opening
                // login.
                if (resultJsonObject["code"].asInt == 401) {
                    // Token 过期重新登录
                    UserInfoStore.clearUserInfo()
                    UserInfoDetailsStore.clearUserInforDetails()
                    UserDataIdStore.clearDataId()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }
    }

    /**
     * Sends id as a query parameter, and HumanCareResponseParser turns the response straight into
     * a PartyBuildingBean.
     */
    fun getSingleFileInfor(id: String) {
        rxLifeScope.launch {
            val result: PartyBuildingBean = RxHttp.get("http://api-gateway.example/api/safe/app/studyFile/get")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .add("id", id)
                .toParser(HumanCareResponseParser())
                .await()
            // Replaces the previous value, so observers see only the most recently loaded file.
            singleAnnouncementLiveData.value = result
        }
    }


}
