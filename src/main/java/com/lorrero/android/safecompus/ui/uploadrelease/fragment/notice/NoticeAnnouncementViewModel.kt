/*
 * Loads a page of notice entries, loads a single entry and marks an entry as read, each through an
 * authorized HTTP call launched in the view model's lifecycle-bound scope, with results published
 * to LiveData for observers. The list and read-status calls take the body as a raw string and
 * check its code field themselves. A 200 updates LiveData, and any other code shows the server
 * message. A 401 also clears stored user data and opens the login screen. A successful read-status
 * update sets the refresh flag.
 */
package com.lorrero.android.safecompus.ui.uploadrelease.fragment.notice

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
import com.lorrero.android.safecompus.utils.ToastHelper
import com.lorrero.android.safecompus.utils.UserTokenUtils

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class NoticeAnnouncementViewModel : BaseViewModel() {


    /**
     * Each successful list response replaces this value with that page's entries; earlier pages
     * are not kept here.
     */
    val mutableNoticeAnnouncementLiveData = MutableLiveData<MutableList<PartyBuildingBean>>()
    val singleAnnouncementLiveData = MutableLiveData<PartyBuildingBean>()

    /**
     * Set to true only after a read-status update returns code 200.
     */
    val noticeAnnouncementRefreshLiveData=MutableLiveData<Boolean>()

    /**
     * Set from the response's totalCount before the entry list is published.
     */
    val noticeAnnouncementTotalCountLiveData=MutableLiveData<Int>()


    /**
     * Every request sends type 4 and childType 2, with paging nested under pager, so page 2 sends
     * pager {pageNum: 2, pageSize: 10}.
     */
    fun getDocumentRelease(page: Int) {
        val gson = Gson()

        val aa = HashMap<String, Any>()

        val pager = HashMap<String, Any>()
        pager["pageNum"] = page
        pager["pageSize"] = 10
        aa["type"] = 4
        aa["childType"] = 2
        // The pager map is turned into a Gson JsonObject so the body carries it as a nested JSON
        // object.
        aa["pager"] = JsonParser.parseString(gson.toJson(pager).toString()).asJsonObject

        val pagerJson = JsonParser.parseString(gson.toJson(pager).toString()).asJsonObject
        Log.e(
            "tag",
            "/api/safe/app/publicity/page    pager   " + pagerJson.toString()
        )
        // The first lambda runs the request; the second gets any thrown error, such as a network
        // or parse failure.
        rxLifeScope.launch(
            {
                val appJson =
                    RxHttp.postJson("https://api-host.example/api/safe/app/studyFile/page").addHeader(
                        "Authorization",
                        UserTokenUtils().getHeadUserToken()
                    )
                        .addAll(aa as Map<String, Any>)
                        .toParser(object : SimpleParser<String>() {})
                        .await()

                // The body is parsed by hand so that code, totalCount, results and message can be
                // read directly.
                val app = JsonParser.parseString(appJson).asJsonObject

                if (app["code"].asInt == 200) {
                    noticeAnnouncementTotalCountLiveData.value=app["totalCount"].asInt
                    val partyBuildingJson = app["results"].asJsonArray
                    Log.e(
                        "tag",
                        "/api/safe/app/publicity/page" + "        BuildingTotalCount:" + app["totalCount"].asInt + "  " + partyBuildingJson.toString()
                    )
                    if (partyBuildingJson != null) {
                        // Gson maps the results array into an array of beans, which is then copied
                        // into a mutable list.
                        val partyBuildingList: MutableList<PartyBuildingBean> = Gson().fromJson(
                            partyBuildingJson,
                            Array<PartyBuildingBean>::class.java
                        ).toMutableList()
                        mutableNoticeAnnouncementLiveData.value=partyBuildingList
                    }


                } else {
                    ToastHelper.showErrorToast(app["message"].asString)
                    // On 401, only UserInfoStore is cleared before the login screen opens.
                    if (app["code"].asInt == 401) {
                        UserInfoStore.clearUserInfo()
                        ActivityHelper.start(LoginActivity::class.java)
                    }
                }
            },
            {
                // The error toast is shown only when the error has a non-empty message.
                if (it.msg != "") ToastHelper.showErrorToast(it.msg)
            }
        )
    }


    fun setReadState(id: String) {
        val gson = Gson()

        val aa = HashMap<String, Any>()
        aa["id"] = id
        // The id is sent as the JSON object {"id": id}.
        val json = gson.toJson(aa)

        rxLifeScope.launch {

            val appJson =
                RxHttp.postJson("https://api-host.example/api/safe/app/studyFile/updateReadStatus").addHeader(
                    "Authorization",
                    UserTokenUtils().getHeadUserToken()
                ).addAll(json)
                    .toParser(object : SimpleParser<String>() {})
                    .await()
            val app = JsonParser.parseString(appJson).asJsonObject

            if (app["code"].asInt == 200) {
                Log.e("tag", "更新状态成功======")

                noticeAnnouncementRefreshLiveData.value=true

            } else {
                App.instance.showToast(app["message"].asString)
                // On 401 this call clears user info, user details and the data id, then opens the
                // login screen.
                if (app["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    UserInfoDetailsStore.clearUserInforDetails()
                    UserDataIdStore.clearDataId()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }

    }


    fun getSingleFileInfor(id: String) {
        rxLifeScope.launch {
            // ResponseParser turns the response into a PartyBuildingBean, which is then posted to
            // singleAnnouncementLiveData.
            val asResponse = RxHttp.get("https://api-host.example/api/safe/app/studyFile/get")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .add("id", id)
                .toParser(object : ResponseParser<PartyBuildingBean>() {})
                .await()
            singleAnnouncementLiveData.value = asResponse
        }
    }

}
