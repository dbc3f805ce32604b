/*
 * ViewModel that posts study-file requests to the gateway with the user's token header, parses the
 * raw JSON reply itself and publishes the results through LiveData. Each request runs in
 * rxLifeScope, which ties it to the ViewModel's lifecycle. The paging call reports success through
 * the count and list LiveData, and reports errors through the fail flag. Marking a file as read
 * only logs on success. In both calls a 401 code clears stored user data and opens the login
 * screen.
 */
package com.lorrero.android.safecompus.ui.safetyeducation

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
import com.lorrero.android.safecompus.model.api.msg
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class SafetyEducationModel : BaseViewModel() {


    /**
     * Holds only the latest page's items, because each successful call replaces the value.
     * Observers must append pages themselves if they want a growing list.
     */
    val safetyEducationLiveData: MutableLiveData<MutableList<PartyBuildingBean>> = MutableLiveData()
    /**
     * Set before the list on success, so observers see the server's total before the page items
     * arrive.
     */
    val safetyEducationTotalCountLiveData: MutableLiveData<Int> = MutableLiveData()
    /**
     * Set to true both for a non-200 code and for a thrown error. Nothing here ever resets it to
     * false.
     */
    val safetyEducationFailLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /** Loads one page (10 items) of study files of the given type. */
    fun getLearningImprove(page: Int,type:Int) {
        val gson = Gson()
        val json = HashMap<String, Any>()
        val pageJson = HashMap<String, Int>()
        pageJson["pageNum"] = page
        pageJson["pageSize"] = 10
        json["type"] = type
        // The pager map is turned into a JsonObject so the body nests it as an object, e.g. page 2
        // gives pager with pageNum 2 and pageSize 10.
        json["pager"] = JsonParser.parseString(gson.toJson(pageJson).toString()).asJsonObject
        Log.e(
            "tag",
            "/api/safe/app/publicity/page    pager   " + JsonParser.parseString(
                gson.toJson(pageJson).toString()
            ).asJsonObject.toString()
        )
        // The first lambda performs the request. The second lambda receives anything thrown while
        // awaiting or parsing.
        rxLifeScope.launch({
            val response =
                RxHttp.postJson("http://gateway.example/api/safe/app/studyFile/page")
                    .addHeader("Authorization", UserTokenUtils().headUserToken)
                    .addAll(json)
                    .toParser(object : SimpleParser<String>() {})
                    .await()
            // The reply is read as a plain string so the code field can be checked before the
            // results are mapped.
            val jsonObject = JsonParser.parseString(response).asJsonObject
            if (jsonObject["code"].asInt == 200) {

                safetyEducationTotalCountLiveData.value = jsonObject["totalCount"].asInt
                val jsonArray = jsonObject["results"].asJsonArray

                Log.e(
                    "tag", "/api/safe/app/safetyEducation/page"
                            + "        BuildingTotalCount:" + jsonObject["totalCount"].asInt
                            + "  " + jsonArray.toString()
                )
                if (null != jsonArray) {
                    val gsonListPermission = Gson()
                    // Gson maps the results array into PartyBuildingBean objects, which are then
                    // copied into a mutable list for the LiveData.
                    safetyEducationLiveData.value =
                        gsonListPermission.fromJson(
                            jsonArray,
                            Array<PartyBuildingBean>::class.java
                        )
                            .toMutableList()
                }
            } else {
                (App.instance.showToast(jsonObject["message"].asString))
                safetyEducationFailLiveData.value = true
                // By the time this check runs, the toast has already been shown and the fail flag
                // set.
                if (jsonObject["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            safetyEducationFailLiveData.value = true
            val throwableCause: Throwable? = it.cause
            val throwableMessage: String? = it.message
            // A toast is shown only when the extension msg is non-empty.
            if (it.msg != "") App.instance.showToast(it.msg)
        })
    }


    /** Marks the study file with the given id as read. */
    fun setReadState(
        id: String
    ) {
        val gson = Gson()
        val json = HashMap<String, String>()
        // The body holds a single field, id. It is serialized to a JSON string before being added
        // to the request.
        json["id"] = id
        rxLifeScope.launch({
            val response =
                RxHttp.postJson("http://gateway.example/api/safe/app/studyFile/updateReadStatus")
                    .addHeader("Authorization", UserTokenUtils().headUserToken)
                    .addAll(gson.toJson(json))
                    .toParser(object : SimpleParser<String>() {})
                    .await()
            val jsonObject = JsonParser.parseString(response).asJsonObject
            if (jsonObject["code"].asInt == 200) {
                Log.e("tag", "更新状态成功======")
            } else {
                (App.instance.showToast(jsonObject["message"].asString))
                // On 401 this call clears three stores: user info, user details and the data id.
                // The paging call clears only user info.
                if (jsonObject["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    UserInfoDetailsStore.clearUserInforDetails()
                    UserDataIdStore.clearDataId()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        })
    }

}
