/*
 * Loads study-file records from a remote API and publishes the results through LiveData.
 * getLearningImprove posts a paged query and fills the list and total-count LiveData,
 * getSingleFileInfor fetches one record by id, and setReadState posts an id to mark a record read.
 * Each request runs in rxLifeScope and sends the token from UserTokenUtils as the Authorization
 * header. The two calls that parse the body by hand show the server message as a toast for any
 * code other than 200, and on 401 they clear stored user data and open LoginActivity.
 */
package com.lorrero.android.safecompus.ui.partybuilding

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.ResponseParser
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.bean.PartyBuildingBean
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoDetailsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class PartyBuildingModel : BaseViewModel() {
    /**
     * Holds the record loaded by getSingleFileInfor.
     */
    val singleAnnouncementLiveData = MutableLiveData<PartyBuildingBean>()
    /**
     * Each successful load replaces the whole list instead of appending to it, so observers get
     * one page at a time.
     */
    val partyBuildingLiveData = MutableLiveData<MutableList<PartyBuildingBean>>()
    /**
     * Holds the totalCount field of the latest page response.
     */
    val partyBuildingTotalCountLiveData = MutableLiveData<Int>()
    /**
     * The request body has the form {"pager":{"pageNum":page,"pageSize":10},"type":type}, so every
     * page asks for at most 10 records.
     */
    fun getLearningImprove(page: Int, type: Int) {
        //获取列表
        val gson = Gson()
        val map = HashMap<String, Any>()
        val map1 = HashMap<String, Any>()

        map1["pageNum"] = page
        map1["pageSize"] = 10
        val jsonObj = gson.toJson(map1)
        // The Gson round trip turns the map into a JsonObject, so "pager" is sent as a nested
        // object.
        var pager = JsonParser.parseString(jsonObj)
        map["pager"] = pager.asJsonObject
        map["type"] = type
        val jsonObj1 = gson.toJson(map1)
        pager = JsonParser.parseString(jsonObj1)
        Log.e("tag", "/api/safe/app/publicity/page    pager " + "  " + pager.asJsonObject.toString())
        // The first lambda sends the request and the second handles any thrown error, and the
        // coroutine is tied to this view model's lifecycle.
        rxLifeScope.launch({
            val await = RxHttp.postJson("https://gateway.example/api/safe/app/studyFile/page")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(map)
                .toParser(object : SimpleParser<String>() {})
                .await()
            // The body arrives as a plain string, and code, totalCount, results and message are
            // read by hand from its top-level object.
            val parser = JsonParser.parseString(await)
            val asJsonObject = parser.asJsonObject
            val asInt = asJsonObject["code"].asInt
            if (asInt == 200) {
                // The count is set before the list, so an observer of the list already sees the
                // matching total.
                partyBuildingTotalCountLiveData.value = asJsonObject["totalCount"].asInt
                val contentArray = asJsonObject["results"].asJsonArray
                Log.e("tag", "/api/safe/app/publicity/page        BuildingTotalCount:" + asJsonObject["totalCount"].asInt + "  " + contentArray.toString())
                if (contentArray != null) {
                    val gson1 = Gson()
                    // The results array is decoded into a PartyBuildingBean array, then copied
                    // into a mutable list.
                    partyBuildingLiveData.value = gson1.fromJson(
                        contentArray,
                        Array<PartyBuildingBean>::class.java
                    ).toMutableList()
                }
            } else {
                App.instance.showToast(asJsonObject["message"].asString)
                // Only UserInfoStore is cleared here, while setReadState also clears the details
                // and data-id stores.
                if (asJsonObject["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val cause = it.cause
            val message = it.message
            // The error's msg, an extension from the api package, is shown only when it is not
            // empty.
            if (it.msg != "") {
                App.instance.showToast(it.msg)
            }
        })
    }

    /**
     * Posts {"id": id} to mark that record as read. Success is only logged and no LiveData
     * changes.
     */
    fun setReadState(id: String) {
        //设置已读状态
        val gson = Gson()
        val map = HashMap<String, Any>()
        map["id"] = id
        //发送ID 将消息置为已读
        val json = gson.toJson(map)
        rxLifeScope.launch({
            val await = RxHttp.postJson("https://gateway.example/api/safe/app/studyFile/updateReadStatus")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(json)
                .toParser(object : SimpleParser<String>() {})
                .await()
            val jsonObj = JsonParser.parseString(await)
            val jsonReceiptObject = jsonObj.asJsonObject
            val asInt = jsonReceiptObject["code"].asInt
            if (asInt == 200) {
                Log.e("tag", "更新状态成功======")
            } else {
                App.instance.showToast(jsonReceiptObject["message"].asString)
                if (jsonReceiptObject["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    UserInfoDetailsStore.clearUserInforDetails()
                    UserDataIdStore.clearDataId()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        })


    }

    /**
     * Sends the id as a GET query parameter, lets ResponseParser turn the body into a
     * PartyBuildingBean and stores it in singleAnnouncementLiveData. No error lambda is passed.
     */
    fun getSingleFileInfor(id: String) {
        //获取单个学习加强资料
        rxLifeScope.launch({
            val response = RxHttp.get("https://gateway.example/api/safe/app/studyFile/get")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .add("id", id)
                .toParser(object : ResponseParser<PartyBuildingBean>() {}).await()
            singleAnnouncementLiveData.value = response
        })
    }
}
