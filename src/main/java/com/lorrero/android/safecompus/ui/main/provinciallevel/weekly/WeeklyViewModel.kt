/*
 * Fetches notices for the weekly screen from the notice gateway and publishes them through
 * LiveData for the UI to observe. Both requests send the user token as the Authorization header,
 * read the body as a raw string and parse it with JsonParser. A body code of 200 fills the
 * LiveData. Any other code shows the server's message as a toast, and a 401 also clears stored
 * user info and opens the login screen. Requests run in rxLifeScope, and thrown errors go to the
 * second lambda.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel.weekly

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.orhanobut.logger.Logger
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.bean.NoticeBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class WeeklyViewModel : BaseViewModel() {
    /**
     * Receives the merged list from getEmergencyAndWarning, set only when the code is 200 and
     * "result" is present.
     */
    val noticeEmWrLiveData: MutableLiveData<MutableList<NoticeBean>> =
        MutableLiveData<MutableList<NoticeBean>>()
    val noticeLiveData: MutableLiveData<MutableList<NoticeBean>> =
        MutableLiveData<MutableList<NoticeBean>>()
    /**
     * Holds the top-level "totalCount" of the paged response, which can differ from how many items
     * this page returned.
     */
    val noticeTotalCountLiveData: MutableLiveData<Int> =
        MutableLiveData<Int>()
    /**
     * Reports the outcome of the last getNoticeData call: true on code 200, false on any other
     * code or a thrown error.
     */
    val refresh: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>()

    // Loads emergency and warning notices into one list
    fun getEmergencyAndWarning(){
        rxLifeScope.launch({
            RxHttp.get("https://gateway.campus-notice.example/api/safe/app/notice/getEmergencyAndWarning")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toClass<String>().await()
            .let {
                val asJsonObject = JsonParser.parseString(it).asJsonObject
                if (asJsonObject["code"].asInt == 200){
                    val asJsonObjectData = asJsonObject["result"].asJsonObject
                    if (asJsonObjectData != null){
                        val mutableList_: MutableList<NoticeBean> = arrayListOf()
                        // Both keys are read unconditionally, so each must be present as an array;
                        // otherwise the call throws and control moves to the error lambda.
                        val asJsonArrayEmergency = asJsonObjectData["Emergency"].asJsonArray
                        val asJsonArrayWarning = asJsonObjectData["Warning"].asJsonArray

                        // Emergency entries are added first, so 2 emergencies and 3 warnings give
                        // a 5-item list with the emergencies at indices 0 and 1.
                        if (asJsonArrayEmergency.size() != 0){
                            val objectList_Em =
                                Gson().fromJson(
                                    asJsonArrayEmergency,
                                    Array<NoticeBean>::class.java
                                )
                            mutableList_.addAll(objectList_Em.toMutableList())
                        }
                        if (asJsonArrayWarning.size() != 0){
                            val objectList_Wr =
                                Gson().fromJson(
                                    asJsonArrayWarning,
                                    Array<NoticeBean>::class.java
                                )
                            mutableList_.addAll(objectList_Wr.toMutableList())
                        }
                        // Set even when both arrays are empty, in which case observers get an
                        // empty list.
                        noticeEmWrLiveData.value = mutableList_


                    }


                }else {
                    App.getInstance().showToast(asJsonObject["message"].asString)
                    if (asJsonObject["code"].asInt == 401) {
                        UserInfoStore.clearUserInfo()
                        ActivityHelper
                            .start(LoginActivity::class.java)
                    }
                }
            }

        },{
            it.cause
            it.message
            // A toast appears only when msg is non-empty.
            if (it.msg != ""){
                App.getInstance().showToast(it.msg)
            }
        })

    }


    /**
     * Requests one page of type 5 notices with 100 per page, passing page through unchanged as
     * pageNum.
     */
    fun getNoticeData(page :Int){
        val gson = Gson()
        val gson1 = Gson()
        val map= java.util.HashMap<String, Any>()
        val map1= java.util.HashMap<String, Any>()
        map1["pageNum"] = page
        map1["pageSize"] = 100
        map1["type"] = 5

        // The pager fields become a JsonObject stored under "pager", so the body is nested as
        // {"pager":{"pageNum":page,"pageSize":100,"type":5}}.
        val jsonObject1 = JsonParser.parseString(
            gson1.toJson(map1).toString()
        ).asJsonObject

        map["pager"] = jsonObject1

        val mapJson = gson.toJson(map)

        Logger.i("上传的参数：$mapJson" )


        rxLifeScope.launch({
            RxHttp.postJson("https://gateway.campus-notice.example/api/safe/app/notice/page")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll( mapJson )
                .toClass<String>().await()
                .let {
                val asJsonObject = JsonParser.parseString(it).asJsonObject
                if (asJsonObject["code"].asInt == 200){
                    // Set before the results are parsed, so observers of refresh are notified
                    // before noticeLiveData changes.
                    refresh.value = true

                    noticeTotalCountLiveData.value = asJsonObject["totalCount"].asInt

                    val asJsonObjectList = asJsonObject["results"].asJsonArray
                    Log.e("tag", "/app/notice/page  " + asJsonObjectList.toString())
                    if (asJsonObjectList!= null) {
                        val objectList_ =
                            Gson().fromJson(asJsonObjectList, Array<NoticeBean>::class.java)
                        // Each call replaces the list with this page's items only, and earlier
                        // pages are not kept here.
                        noticeLiveData.value = objectList_.toMutableList()


                    }
                }else {
                    refresh.value = false
                    App.getInstance().showToast(asJsonObject["message"].asString)
                    if (asJsonObject["code"].asInt == 401) {
                        UserInfoStore.clearUserInfo()
                        ActivityHelper
                            .start(LoginActivity::class.java)
                    }
                }
            }

        },{
            // A thrown error also reports false, so refresh is set on every path through this
            // method.
            refresh.value = false
            it.cause
            it.message
            if (it.msg != ""){
                App.getInstance().showToast(it.msg)
            }
        })
    }
}
