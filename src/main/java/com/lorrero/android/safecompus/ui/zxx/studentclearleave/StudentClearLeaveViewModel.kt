/*
 * Loads pages of students whose leave needs clearing and sends a single clearance request,
 * publishing the outcomes through LiveData for a screen to observe. Both methods send an
 * authorized JSON POST inside rxLifeScope, read the reply as a raw string and check its "code"
 * field. On 200 they update LiveData; on any other code they toast "message", and on 401 they also
 * clear the stored user and open the login screen. Errors thrown during the request or parsing go
 * to the second lambda, which toasts a non-empty message.
 */
package com.lorrero.android.safecompus.ui.zxx.studentclearleave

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
import com.lorrero.android.safecompus.model.bean.StudentClearLeaveBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class StudentClearLeaveViewModel : BaseViewModel() {

    /**
     * Taken from "totalCount" and set only when the reply code is 200.
     */
    val studentClearLeaveTotalCountLiveData = MutableLiveData<Int>()
    /**
     * Replaced with each page's results rather than appended, so observers must merge pages
     * themselves.
     */
    val studentClearLeaveLiveData = MutableLiveData<List<StudentClearLeaveBean>>()
    /**
     * True only on a 200 reply; false on any other code or a thrown error.
     */
    val isClearLeaveSeccess = MutableLiveData<Boolean>()

    /**
     * The page number goes straight into pageNum, and pageSize is fixed at 20.
     */
    fun getNeedClearLeaveStudent(page:Int) {
        val gson = Gson()
        val paramsMap = HashMap<String, Any>()
        val pageParamsMap = HashMap<String, Any>()
        pageParamsMap["pageNum"] = page
        pageParamsMap["pageSize"] = 20
        // Serializing to a string and parsing it back turns the map into a JsonObject, so the body
        // nests as {"pager":{"pageNum":page,"pageSize":20}}.
        val pageStr = gson.toJson(pageParamsMap).toString()
        val jsonMap = JsonParser.parseString(pageStr)
        paramsMap["pager"] = jsonMap.asJsonObject

        val pageJsonMap = JsonParser.parseString(gson.toJson(pageParamsMap).toString())
        Log.e(
            "tag",
            "/api/safe/app/publicity/page    pager   ${pageJsonMap.asJsonObject.toString()}"
        )

        // The second lambda receives any exception thrown by the first, including one from a
        // missing field.
        rxLifeScope.launch({

            val response =
                RxHttp.postJson("https://api-gateway.example/api/safe/middle/leave/allCancellation")
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .addAll(paramsMap)
                    .toClass<String>()
                    .await()

            var jsonObject = JsonParser.parseString(response)
            // If "code" is absent, get returns null and asInt throws, which sends control to the
            // error lambda.
            val code = jsonObject.asJsonObject["code"].asInt

            if (code == 200) {
                // The count is set before the list, so observers of both see the total first.
                studentClearLeaveTotalCountLiveData.value = jsonObject.asJsonObject.get("totalCount").asInt
                val results =
                    (jsonObject.asJsonObject["results"].asJsonArray)
                Log.e(
                    "tag",
                    "/api/safe/app/publicity/page    " +
                            "    BuildingTotalCount:${jsonObject.asJsonObject.get("totalCount").asInt}" +
                            "  ${results.toString()}"
                )
                if (results != null) {
                    // Deserializes to an array, then wraps it as a list.
                    studentClearLeaveLiveData.value = Gson().fromJson(results,Array<StudentClearLeaveBean>::class.java).asList().toMutableList()
                }
            } else {
                // A reply without "message" throws here, so the 401 handling below is skipped.
                App.instance.showToast(jsonObject.asJsonObject["message"].asString)
                // 401: session expired, log in again
                if (jsonObject.asJsonObject["code"].asInt == 401) {
                    // The stored user is cleared before the login screen starts.
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }

        }, {
            it.cause
            it.message

            // An empty message shows no toast.
            if (it.getMsg() != "") {
                com.lorrero.android.safecompus.App.instance.showToast(it.getMsg())
            }
        })
    }

    fun toClearLeave(leaveId:String){
        val paramsMap = HashMap<String, String>()
        paramsMap["id"] = leaveId
        // Both this value and projectCode are sent unchanged on every call.
        paramsMap["cancellationState"] = "1"
        paramsMap["projectCode"] = "safe-school"
        rxLifeScope.launch({


            val response =
                RxHttp.postJson("https://api-gateway.example/api/safe/middle/leave/cancellation")
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .addAll(paramsMap)
                    .toClass<String>()
                    .await()

            var jsonObject = JsonParser.parseString(response)
            val code = jsonObject.asJsonObject["code"].asInt
            if (code == 200) {
                isClearLeaveSeccess.value = true
            } else {
                isClearLeaveSeccess.value = false
                App.instance.showToast(jsonObject.asJsonObject["message"].asString)
                // 401: session expired, log in again
                if (jsonObject.asJsonObject["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }

        }, {
            // Set to false here as well, so observers also learn of network and parse failures.
            isClearLeaveSeccess.value = false
            it.cause
            it.message

            if (it.getMsg() != "") {
                com.lorrero.android.safecompus.App.instance.showToast(it.getMsg())
            }
        })
    }


}
