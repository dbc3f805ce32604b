/*
 * Talks to the study-file endpoints of the gateway: it loads one page of records, marks a record
 * as read, and fetches a single record by id. Each call sends the token from UserTokenUtils as the
 * Authorization header and runs in rxLifeScope. The paged request and the read-state update
 * receive raw JSON text and read the code field by hand. On 200 they update their LiveData. On any
 * other code they toast the server message, and on 401 they also clear stored user data and open
 * LoginActivity.
 */
package com.lorrero.android.safecompus.ui.uploadrelease.fragment.file

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.PartyBuildingBean
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoDetailsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class DocumentReleaseViewModel : BaseViewModel(){
    /**
     * Each successful page load replaces this list rather than appending, so loading page 2
     * discards page 1's items.
     */
    val mutableNoticeAnnouncementLiveData = MutableLiveData<List<PartyBuildingBean>>()
    /**
     * Set to true only after setReadState gets code 200. Nothing here ever sets it back to false.
     */
    val documentReleaseRefreshLiveData = MutableLiveData<Boolean>()
    /**
     * Holds totalCount from the paged response and is updated before the list field, within the
     * same success branch.
     */
    val documentReleaseTotalCountLiveData = MutableLiveData<Int>()
    val singleAnnouncementLiveData = MutableLiveData<PartyBuildingBean>()
    /**
     * Requests one page of 10 records. For page 2, the body becomes
     * {"type":4,"childType":1,"pager":{"pageNum":2,"pageSize":10}}, and the key order may vary
     * because HashMap is used.
     */
    fun getDocumentRelease(page:Int){
        val gson = Gson()
        val map : MutableMap<String, Any> = HashMap()
        val map1 : MutableMap<String, Any> = HashMap()
        map1["pageNum"] = page
        map1["pageSize"] = 10

        map["type"] = 4
        map["childType"] = 1
        // Round-trips map1 through Gson so that the paging fields are sent as a nested JSON object
        // under pager.
        map["pager"] = JsonParser.parseString(gson.toJson(map1).toString()).asJsonObject

        // Used only for the log line below and never added to the request.
        val jsonObject = JsonParser.parseString(gson.toJson(map1).toString()).asJsonObject
        Log.e("tag", "/api/safe/app/publicity/page    pager   " + jsonObject.toString())
        rxLifeScope.launch({
            val awaitResult = RxHttp.postJson("https://gateway.example/api/safe/app/studyFile/page")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(map)
                .toParser<String>(GetDocumentReleaseParser())
                .await()
            var result = JsonParser.parseString(awaitResult)
            val returnObj = result.asJsonObject
            val code : Int= returnObj.get("code").asInt
            if (code == 200) {
                documentReleaseTotalCountLiveData.value = returnObj.get("totalCount").asInt
                val returnData = returnObj.get("results").asJsonArray
                Log.e(
                    "tag",
                    "/api/safe/app/publicity/page        BuildingTotalCount:" +returnObj.get("totalCount").asInt+"  " + returnData.toString()
                )
                if (returnData != null) {
                    // Gson maps the results array to PartyBuildingBean entries, which are then
                    // copied into a mutable list.
                    mutableNoticeAnnouncementLiveData.value =
                        gson.fromJson(
                            returnData,
                            Array<PartyBuildingBean>::class.java
                        ).asList().toMutableList()
                }
            }else {
                // Any code other than 200 shows the server's message. Only 401 additionally sends
                // the user to login.
                App.instance.showToast(returnObj.get("message").asString)
                // 401: session expired, send the user back to login
                if (returnObj.get("code").asInt == 401){
                    // Only UserInfoStore is cleared here, whereas setReadState also clears the
                    // details store and the data id store.
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
        })

    }

    fun setReadState(id:String){

        val gson2 = Gson()
        val map2 : MutableMap<String, Any> = HashMap()
        map2["id"] = id
        // The body is the JSON string {"id":"<id>"}, which is passed to addAll as a whole.
        val toJson = gson2.toJson(map2)
        rxLifeScope.launch {
            val awaitResult = RxHttp.postJson("https://gateway.example/api/safe/app/studyFile/updateReadStatus")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(toJson)
                .toParser<String>(SetReadStateParser())
                .await()
            var result = JsonParser.parseString(awaitResult)
            val returnObj = result.asJsonObject
            val code : Int= returnObj.get("code").asInt
            if (code == 200) {
                Log.e("tag","更新状态成功======")
                // This only signals a refresh. The list LiveData is not reloaded by this method.
                documentReleaseRefreshLiveData.value = true
            }else {
                App.instance.showToast(returnObj.get("message").asString)
                if (returnObj.get("code").asInt == 401){
                    UserInfoStore.clearUserInfo()
                    UserInfoDetailsStore.clearUserInforDetails()
                    UserDataIdStore.clearDataId()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }
    }
    /**
     * The id is sent as a query parameter. The parser yields a PartyBuildingBean directly, so no
     * code check happens here and the result is assigned as-is.
     */
    fun getSingleFileInfor(id:String){
        rxLifeScope.launch {
            val awaitResult = RxHttp.get("https://gateway.example/api/safe/app/studyFile/get")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .add("id",id)
                .toParser<PartyBuildingBean>(GetSingleFileInforParser())
                .await()
            singleAnnouncementLiveData.value = awaitResult
        }
    }
}
