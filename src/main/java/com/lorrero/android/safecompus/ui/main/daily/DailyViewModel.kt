/*
 * Backs the daily screen by fetching lists from the school safety backend and publishing them
 * through LiveData for views to observe. Each public fetch method is independent: it launches one
 * authorized request in rxLifeScope and reads the body as text. It checks the envelope's "code",
 * maps "results" into beans and assigns them to that method's own LiveData. Non-200 codes are
 * toasted, and 401 also clears the stored user and opens the login screen. No call order is
 * required, but calling one method twice runs two requests, and whichever finishes last sets the
 * value.
 */
package com.lorrero.android.safecompus.ui.main.daily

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
import com.lorrero.android.safecompus.model.bean.AllEquipmentsBean
import com.lorrero.android.safecompus.model.bean.AllRegionalInspectionBean
import com.lorrero.android.safecompus.model.bean.DailySixTData
import com.lorrero.android.safecompus.model.bean.EmergenceResourcesType
import com.lorrero.android.safecompus.model.bean.EmergencyResourcesBean
import com.lorrero.android.safecompus.model.bean.PublicNoticeBean
import com.lorrero.android.safecompus.model.bean.QuestionInvestigateBean
import com.lorrero.android.safecompus.model.bean.SleepCheckNumBean
import com.lorrero.android.safecompus.model.bean.ToDoDto
import com.lorrero.android.safecompus.model.bean.ToDoList
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/**
 * Holds no request state of its own; the LiveData fields below are the only output, and each is
 * written by exactly one fetch method.
 */
class DailyViewModel : BaseViewModel() {

    /**
     * Written only by getSixTData with the decoded "results" array; it stays unset until the first
     * successful response.
     */
    val mutableDailySixTLiveData: MutableLiveData<List<DailySixTData>> = MutableLiveData()
    /**
     * Written only by getSleepCheckData; an empty "results" array gives an empty list rather than
     * leaving the old value.
     */
    val mutableSleepCheckNumLiveData: MutableLiveData<List<SleepCheckNumBean>> = MutableLiveData()
    /**
     * Written only by getEmergenceResourcesType.
     */
    val mutableEmergenceResourcesTypeLiveData: MutableLiveData<List<EmergenceResourcesType>> = MutableLiveData()
    /**
     * Written only by getAllEquipments.
     */
    val mutableAllEquipmentsBeanLiveData: MutableLiveData<List<AllEquipmentsBean>> = MutableLiveData()
    /**
     * Reuses the DailySixTData type, but getDaiDealList fills it by hand with mostly blank fields,
     * so only a few properties are meaningful here.
     */
    val mutableDailyDaiDealTLiveData: MutableLiveData<List<DailySixTData>> = MutableLiveData()
    /**
     * Written only by getEmergencyResource.
     */
    val mutableEmergencyResourceLiveData: MutableLiveData<List<EmergencyResourcesBean>> = MutableLiveData()
    /**
     * Written only by getNoticeData; it holds at most the first page the request asks for.
     */
    val mutableNoticeLiveData: MutableLiveData<List<PublicNoticeBean>> = MutableLiveData()
    /**
     * Written only by getAllAreas.
     */
    val mutableAllRegionalInspectionBeanLiveData: MutableLiveData<List<AllRegionalInspectionBean>> = MutableLiveData()
    /**
     * Written only by getAllWjdcList.
     */
    val mutableQuestionInvestigateBeanLiveData: MutableLiveData<List<QuestionInvestigateBean>> = MutableLiveData()

    // Set by taps on daily to-do rows: the to-do, and 2 for the choice, score or check-in; nothing observes them.
    val itemDateOnClick: MutableLiveData<ToDoDto> = MutableLiveData()
    val postDailySB: MutableLiveData<Int> = MutableLiveData()
    val toDayScoreSB: MutableLiveData<Int> = MutableLiveData()
    val postDaKaSB: MutableLiveData<Int> = MutableLiveData()

    /**
     * Sent as a JSON POST with no body fields; only the Authorization header identifies the
     * caller.
     */
    fun getSixTData() {
        // The first lambda is the request body and the second receives any exception it throws,
        // including parse failures below.
        rxLifeScope.launch({
            //查询数据
            val result = RxHttp.postJson("http://api.school-portal.example/api/safe/app/daily/getList")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toParser<String>()
                .await()
            // Throws if the body is not a JSON object, which sends control to the error lambda
            // instead of a toast from the server message.
            val jsonObject = JsonParser.parseString(result).asJsonObject
            // A missing "code" makes get return null, so asInt throws and the error lambda handles
            // it.
            var code = jsonObject.get("code").asInt
            // Any code other than 200 goes to the else branch; 401 is the only code that also ends
            // the session.
            if (code == 200) {
                // Throws if "results" is absent or not an array, so a 200 with no list reaches the
                // error lambda.
                val jsonArray = jsonObject.get("results").asJsonArray
                Log.e("tag", "=====updatePassword===" + jsonArray.toString())
                if (jsonArray != null) {
                    val gson = Gson()
                    // Gson decodes the whole array at once; an element whose fields do not fit the
                    // bean fails the entire list, not just that item.
                    val sixTDatas = gson.fromJson(jsonArray, Array<DailySixTData>::class.java)
                    // Uses value, not postValue, so this relies on the launch block running on the
                    // main thread.
                    mutableDailySixTLiveData.value = sixTDatas.toMutableList()
                }
            } else {
                // The server's "message" is shown before the 401 check, so a logged-out user sees
                // it and is then sent to login.
                App.instance.showToast(jsonObject.get("message").asString)
                // Clearing stored user info before starting LoginActivity means the next token
                // read starts from the cleared store.
                if (jsonObject.get("code").asInt == 401) {
                    //1. 清除用户信息
                    UserInfoStore.clearUserInfo()
                    //2. 跳转到登录页面
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val code = it.cause
            val message = it.message
            // Only a non-empty msg is toasted, so an error with an empty msg fails without any
            // visible feedback.
            if (it.msg != "") {
                App.instance.showToast(it.msg)
            }
        })
    }

    /**
     * Same envelope handling as getSixTData, but this one uses a GET with no parameters.
     */
    fun getEmergenceResourcesType() {
        rxLifeScope.launch({
            //查询数据
            val result =
                RxHttp.get("http://api.school-portal.example/api/safe/app/emergenceResources/findAllKindBySchool")
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .toParser<String>()
                    .await()
            // Parse and envelope rules match getSixTData: a malformed body or a missing code goes
            // to the error lambda.
            val jsonObject = JsonParser.parseString(result).asJsonObject
            var code = jsonObject.get("code").asInt
            if (code == 200) {
                val jsonArray = jsonObject.get("results").asJsonArray
                Log.e("tag", "=====/api/safe/app/emergenceResources/findAllKindBySchool===" + jsonArray.toString())
                if (jsonArray != null) {
                    val gson = Gson()
                    val emergenceResourcesType = gson.fromJson(jsonArray, Array<EmergenceResourcesType>::class.java)
                    // Replaces the whole list each time rather than merging with the previous
                    // value.
                    mutableEmergenceResourcesTypeLiveData.value = emergenceResourcesType.toMutableList()
                }
            } else {
                App.instance.showToast(jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    //1. 清除用户信息
                    UserInfoStore.clearUserInfo()
                    //2. 跳转到登录页面
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val code = it.cause
            val message = it.message
            if (it.msg != "") {
                App.instance.showToast(it.msg)
            }
        })
    }

    /**
     * 获取数据
     */
    fun getSleepCheckData() {
        // The result is a list of SleepCheckNumBean even though the endpoint returns statistics;
        // the server decides how many entries arrive.
        rxLifeScope.launch({
            //查询数据
            val result =
                RxHttp.get("http://api.school-portal.example/api/safe/app/attendanceTask/attendanceTaskStatistics")
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .toParser<String>()
                    .await()
            val jsonObject = JsonParser.parseString(result).asJsonObject
            var code = jsonObject.get("code").asInt
            if (code == 200) {
                val jsonArray = jsonObject.get("results").asJsonArray
                Log.e("tag", "=====attendanceTask/attendanceTaskStatistics===" + jsonArray.toString())
                if (jsonArray != null) {
                    val gson = Gson()
                    val sleepCheckNumBeans = gson.fromJson(jsonArray, Array<SleepCheckNumBean>::class.java)
                    // An empty array gives an empty list here, which observers receive as a real
                    // update.
                    mutableSleepCheckNumLiveData.value = sleepCheckNumBeans.toMutableList()
                }
            } else {
                App.instance.showToast(jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    //1. 清除用户信息
                    UserInfoStore.clearUserInfo()
                    //2. 跳转到登录页面
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val code = it.cause
            val message = it.message
            if (it.msg != "") {
                App.instance.showToast(it.msg)
            }
        })
    }

    /**
     * 应急抢修
     */
    fun getAllEquipments() {
        // Sent as a JSON POST with no body, like getSixTData.
        rxLifeScope.launch({
            //查询数据
            val result =
                RxHttp.postJson("http://api.school-portal.example/api/safe/app/emergenceResources/findAllEquipments")
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .toParser<String>()
                    .await()
            val jsonObject = JsonParser.parseString(result).asJsonObject
            var code = jsonObject.get("code").asInt
            if (code == 200) {
                val jsonArray = jsonObject.get("results").asJsonArray
                Log.e(
                    "tag",
                    "=====findAllEquipments===" + jsonArray.toString()
                )
                if (jsonArray != null) {
                    val gson = Gson()
                    val allEquipmentsBeanBeans = gson.fromJson(jsonArray, Array<AllEquipmentsBean>::class.java)
                    // Replaces the list wholesale on each success.
                    mutableAllEquipmentsBeanLiveData.value = allEquipmentsBeanBeans.toMutableList()
                }
            } else {
                App.instance.showToast(jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    //1. 清除用户信息
                    UserInfoStore.clearUserInfo()
                    //2. 跳转到登录页面
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val code = it.cause
            val message = it.message
            if (it.msg != "") {
                App.instance.showToast(it.msg)
            }
        })
    }

    /**
     * 应急抢修
     */
    fun getEmergencyResource() {
        // The GET carries a fixed flag query parameter of 1 and no other input.
        rxLifeScope.launch({
            //查询数据
            val result =
                RxHttp.get("http://api.school-portal.example/api/safe/app/emergenceResources/overdue?flag=1")
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .toParser<String>()
                    .await()
            // Same envelope handling as the methods above.
            val jsonObject = JsonParser.parseString(result).asJsonObject
            var code = jsonObject.get("code").asInt
            if (code == 200) {
                val jsonArray = jsonObject.get("results").asJsonArray
                Log.e("tag", "=====updatePassword===" + jsonArray.toString())
                if (jsonArray != null) {
                    val gson = Gson()
                    val emergencyResources = gson.fromJson(jsonArray, Array<EmergencyResourcesBean>::class.java)
                    // Written with value, so like the others it relies on main-thread execution.
                    mutableEmergencyResourceLiveData.value = emergencyResources.toMutableList()
                }
            } else {
                App.instance.showToast(jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    //1. 清除用户信息
                    UserInfoStore.clearUserInfo()
                    //2. 跳转到登录页面
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val code = it.cause
            val message = it.message
            if (it.msg != "") {
                App.instance.showToast(it.msg)
            }
        })
    }

    /**
     * 获取公示信息
     */
    fun getNoticeData() {
        // Builds the body as {"pager":{"pageNum":1,"pageSize":40}}, so only the first 40 notices
        // are ever requested.
        rxLifeScope.launch({
            val gson = Gson()
            // Outer map becomes the JSON body through addAll below.
            val map = HashMap<String, Any>()
            val map2 = HashMap<String, Any>()
            map2["pageNum"] = 1
            map2["pageSize"] = 40
            // Serializing the pager map and parsing it back turns it into a JsonObject, so it
            // nests as an object inside the body.
            val json = gson.toJson(map2)
            val pager = JsonParser.parseString(json.toString())
            // The "pager" key is the only top-level field sent.
            map["pager"] = pager.asJsonObject
            Log.e("tag", "========api/safe/app/announcement/page===$map")
            //查询数据
            val result = RxHttp.postJson("http://api.school-portal.example/api/safe/app/announcement/page")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(map)
                .toParser<String>()
                .await()
            val jsonObject = JsonParser.parseString(result).asJsonObject
            // Read with val here, but the check is the same as in the other methods.
            val code = jsonObject.get("code").asInt
            if (code == 200) {
                val jsonArray = jsonObject.get("results").asJsonArray
                Log.e("tag", "=====updatePassword===" + jsonArray.toString())
                if (jsonArray != null) {
                    val gson = Gson()
                    val notices = gson.fromJson(jsonArray, Array<PublicNoticeBean>::class.java)
                    // Holds the page as returned; nothing here asks for further pages.
                    mutableNoticeLiveData.value = notices.toMutableList()
                }
            } else {
                App.instance.showToast(jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    //1. 清除用户信息
                    UserInfoStore.clearUserInfo()
                    //2. 跳转到登录页面
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val code = it.cause
            val message = it.message
            if (it.msg != "") {
                App.instance.showToast(it.msg)
            }
        })
    }

    /**
     * 代办事件
     */
    fun getDaiDealList() {
        // Unlike the others, it maps each result by hand into DailySixTData instead of decoding it
        // with Gson.
        rxLifeScope.launch({
            //查询数据
            val result =
                RxHttp.get("http://api.school-portal.example/api/safe/app/incidentHandle/list")
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .toParser<String>()
                    .await()
            val jsonObject = JsonParser.parseString(result).asJsonObject
            var code = jsonObject.get("code").asInt
            if (code == 200) {
                val jsonArray = jsonObject.get("results").asJsonArray
                Log.e("tag", "=====/api/safe/app/daily/getList===" + jsonArray.toString())
                if (jsonArray != null) {
                    val mutableList = mutableListOf<DailySixTData>()
                    // Each element must be an object with non-null "id", "title", "content" and
                    // "eventId"; a missing one throws, and the empty error lambda drops the whole
                    // list without a message.
                    for (daiDeal in jsonArray) {
                        // Reads "title" for logging before building the item, so a missing title
                        // fails here first.
                        Log.e("tag", "=====daidealList=====" + daiDeal.asJsonObject.get("title").asString)
                        val sixT = DailySixTData(
                            "",
                            0,
                            "",
                            0,
                            0,
                            daiDeal.asJsonObject.get("id").asString,
                            "",
                            0,
                            daiDeal.asJsonObject.get("content").asString,
                            ToDoList(
                                0, "", mutableListOf<ToDoDto>(), listOf(), 0
                            ),
                            daiDeal.asJsonObject.get("content").asString,
                            "",
                            daiDeal.asJsonObject.get("eventId").asString,
                            daiDeal.asJsonObject.get("title").asString
                        )
                        // Keeps server order; nothing is sorted or deduplicated.
                        mutableList.add(sixT)
                    }
                    // Set once after the loop, so observers get the full list in one update, never
                    // a partial one.
                    mutableDailyDaiDealTLiveData.value = mutableList
                }
            } else {
                App.instance.showToast(jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    //1. 清除用户信息
                    UserInfoStore.clearUserInfo()
                    //2. 跳转到登录页面
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
        })
    }

    /**
     * 全校区域
     */
    fun getAllAreas() {
        // Its error lambda is empty, so network or parse failures leave the LiveData unchanged and
        // show no toast.
        rxLifeScope.launch({
            //查询数据
            val result =
                RxHttp.get("http://api.school-portal.example/api/safe/app/daily/getAreas")
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .toParser<String>()
                    .await()
            val jsonObject = JsonParser.parseString(result).asJsonObject
            var code = jsonObject.get("code").asInt
            if (code == 200) {
                val jsonArray = jsonObject.get("results").asJsonArray
                Log.e(
                    "tag",
                    "=====/api/safe/app/daily/getAreas===" + jsonArray.toString()
                )
                if (jsonArray != null) {
                    val gson = Gson()
                    val regionalInspectionBeans = gson.fromJson(jsonArray, Array<AllRegionalInspectionBean>::class.java)
                    // Replaces the whole area list on each success.
                    mutableAllRegionalInspectionBeanLiveData.value = regionalInspectionBeans.toMutableList()
                }
            } else {
                App.instance.showToast(jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    //1. 清除用户信息
                    UserInfoStore.clearUserInfo()
                    //2. 跳转到登录页面
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
        })
    }

    /**
     * 问卷调查
     */
    fun getAllWjdcList() {
        // Also has an empty error lambda, so failures leave the last value in place and show
        // nothing.
        rxLifeScope.launch({
            //查询数据
            val result =
                RxHttp.get("http://api.school-portal.example/api/safe/app/handle/findAllQuestionnaireModelByUser")
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .toParser<String>()
                    .await()
            val jsonObject = JsonParser.parseString(result).asJsonObject
            var code = jsonObject.get("code").asInt
            if (code == 200) {
                val jsonArray = jsonObject.get("results").asJsonArray
                Log.e(
                    "tag", "/api/safe/app/handle/findAllQuestionnaireModelByUser"+ jsonArray.toString()
                )
                if (jsonArray != null) {
                    val gson = Gson()
                    val investigateBeanBeans = gson.fromJson(jsonArray, Array<QuestionInvestigateBean>::class.java)
                    // The user is known only from the Authorization header, so the list depends on
                    // whose token is stored.
                    mutableQuestionInvestigateBeanLiveData.value = investigateBeanBeans.toMutableList()
                }
            } else {
                App.instance.showToast(jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    //1. 清除用户信息
                    UserInfoStore.clearUserInfo()
                    //2. 跳转到登录页面
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
        })
    }

}
