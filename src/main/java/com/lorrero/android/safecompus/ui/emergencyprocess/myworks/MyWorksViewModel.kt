/*
 * Fetches emergency-response data from the backend for the "my works" screens and hands each
 * result to the UI through its own LiveData. Every request method starts a coroutine on
 * rxLifeScope and sends the header value from UserTokenUtils as Authorization. Each one reads the
 * body as a raw string and parses it with JsonParser before mapping it to beans with Gson. Most
 * methods check the body's "code": 200 publishes data, and any other code shows the server
 * "message" as a toast. A 401 also clears the stored user info and opens LoginActivity. Network or
 * parse failures go to a second lambda, which shows a toast only when the error's msg is
 * non-empty.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess.myworks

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
import com.lorrero.android.safecompus.model.bean.AllInjuredStatisticBean
import com.lorrero.android.safecompus.model.bean.EventTimeLine
import com.lorrero.android.safecompus.model.bean.IsStartEmBean
import com.lorrero.android.safecompus.model.bean.MyWorkBotsBean
import com.lorrero.android.safecompus.model.bean.MyWorkEmergencyBean
import com.lorrero.android.safecompus.model.store.IsStartEmStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/**
 * Each private MutableLiveData is exposed through a getter returning the same instance, so
 * observers and the request methods share one holder per result type.
 */
class MyWorksViewModel : BaseViewModel() {
    /**
     * Holds the emergency process steps filled by getAllEmergencySteps.
     */
    private val mutableMyWorkEmergencyLiveData = MutableLiveData<List<MyWorkEmergencyBean>>()
    fun getMutableMyWorkEmergencyLiveData(): MutableLiveData<List<MyWorkEmergencyBean>> =
        mutableMyWorkEmergencyLiveData

    /**
     * Holds the injured-person rows filled by getAllInjuredStatistic.
     */
    private val mutableAllInjuredStatisticLiveData =
        MutableLiveData<List<AllInjuredStatisticBean>>()

    fun getMutableAllInjuredStatisticLiveData(): MutableLiveData<List<AllInjuredStatisticBean>> =
        mutableAllInjuredStatisticLiveData


    /**
     * Holds the event timeline entries filled by getAllEmergencyTimesLine.
     */
    private val mutableMyWorkEmergencyTimeLineLiveData = MutableLiveData<List<EventTimeLine>>()
    fun getMutableMyWorkEmergencyTimeLineLiveData(): MutableLiveData<List<EventTimeLine>> =
        mutableMyWorkEmergencyTimeLineLiveData

    /**
     * Holds the task buttons filled by getAllEmergencyButton.
     */
    private val mutableMyWorkBotsLiveData = MutableLiveData<List<MyWorkBotsBean>>()
    fun getMutableMyWorkBotsLiveData(): MutableLiveData<List<MyWorkBotsBean>> =
        mutableMyWorkBotsLiveData

    /**
     * Set only to true, after updateStatus gets code 200; a failed update leaves it unchanged.
     */
    private val mutableUpdateStatusLiveData = MutableLiveData<Boolean>()
    fun getMutableUpdateStatusLiveData(): MutableLiveData<Boolean> =
        mutableUpdateStatusLiveData

    /**
     * Set only to true, after updateSubStatus gets code 200; same one-way signal as above.
     */
    private val mutableupdateSubStatusLiveData = MutableLiveData<Boolean>()
    fun getMutableupdateSubStatusLiveData(): MutableLiveData<Boolean> =
        mutableupdateSubStatusLiveData

    /**
     * Holds the single bean from getIsStartEm.
     */
    private val isStartEmLive =MutableLiveData<IsStartEmBean>()
    fun isStartEmLive():MutableLiveData<IsStartEmBean> =isStartEmLive

    /**
     * Queries the process steps for one incident; incidentId is appended unencoded to the query
     * string.
     */
    fun getAllEmergencySteps(incidentId: String) {//查询应急流程
        rxLifeScope.launch({
            var userTokenUtils = UserTokenUtils()

            var url =
                "http://safe-gateway.example/api/safe/app/emergency/findEmergencyProcess?id=" + incidentId

            val result = RxHttp.get(url).addHeader("Authorization", userTokenUtils.getHeadUserToken())
                .toParser<String>().await()
            // The whole response must be a JSON object with an integer "code", or the parse throws
            // and the error lambda runs instead.
            val element = JsonParser.parseString(result)
            val asJsonObject = element.asJsonObject
            if (asJsonObject.get("code").asInt == 200) {
                // This endpoint's payload sits under "results" as an array.
                val result = asJsonObject.get("results").asJsonArray
                Log.e(
                    "tag",
                    "=====/api/safe/app/emergency/findEmergencyProcess===" + result.toString()
                )
                if (result != null) {
                    //解析数据
                    val data = Gson().fromJson(
                        result,
                        Array<MyWorkEmergencyBean>::class.java
                    )
                    // An array of N objects becomes a list of N MyWorkEmergencyBean. Setting value
                    // directly requires this block to run on the main thread.
                    getMutableMyWorkEmergencyLiveData().value = data.toMutableList()
                }
            } else {
                // The server message is shown for every non-200 code before the 401 check.
                App.instance.showToast(asJsonObject.get("message").asString)
                // On 401 the stored user info is cleared before the login screen starts, so login
                // opens with no stale session.
                if (asJsonObject.get("code").asInt == 401) {//token失效
                    UserInfoStore.clearUserInfo()
                    //跳转登录页
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            // cause and msg are read but only it.msg decides whether a toast appears.
            val cause: Throwable? = it.cause
            val msg = it.message
            if (it.msg != "") {
                App.instance.showToast(it.msg)
            }
        })
    }

    /**
     * Asks whether an emergency has started. Unlike the other methods, it has no error lambda and
     * ignores non-200 codes.
     */
    fun getIsStartEm(){
        rxLifeScope.launch {
            val userTokenUtils = UserTokenUtils()
            val url = "http://safe-gateway.example/api/safe/app/emergency/isStart"
            val result = RxHttp.get(url).addHeader("Authorization", userTokenUtils.getHeadUserToken()).toParser<String>().await()
            val element = JsonParser.parseString(result)
            val asJsonObject = element.asJsonObject
            if (asJsonObject.get("code").asInt == 200){
                // Here the payload key is the singular "result" and holds an object, not an array.
                val result = asJsonObject.get("result").asJsonObject
                Log.e("tag", "=====emergency/isStart===" + result.toString())
                if (result !=null){
                    // The object is serialized back to a string and then mapped to IsStartEmBean.
                    val bean = Gson().fromJson(result.toString(),IsStartEmBean::class.java)
                    isStartEmLive().value = bean
                }
            }
        }
    }

    /**
     * Loads injured-person statistics for one emergency. It sends a JSON body like
     * {"emergencyId":"42"} by POST.
     */
    fun getAllInjuredStatistic(emergencyId: String) {//查询所有伤员
        rxLifeScope.launch({

            val paramMap = HashMap<String, String>()
            paramMap["emergencyId"] = emergencyId
            Log.e("tag", "/api/safe/app/injuredPerson/injuredStatistic " + paramMap.toString())
            val result = RxHttp.postJson("http://safe-gateway.example/api/safe/app/injuredPerson/injuredStatistic")
                .addHeader(
                    "Authorization", UserTokenUtils().getHeadUserToken()
                )
                .addAll(paramMap)
                .toParser<String>().await()

            // No "code" check is made: the body must hold result.detailDataList as an array, or
            // the chain throws into the error lambda.
            val asJsonArray =
                JsonParser.parseString(result).asJsonObject.get("result").asJsonObject.get("detailDataList").asJsonArray
            //解析数据
            val data = Gson().fromJson(
                asJsonArray,
                Array<AllInjuredStatisticBean>::class.java
            )
            // Published as a list in the same order as detailDataList.
            getMutableAllInjuredStatisticLiveData().value = data.toMutableList()

        }, {
            val cause: Throwable? = it.cause
            val msg = it.message
            if (it.msg != "") {
                App.instance.showToast(it.msg)
            }
        })
    }

    /**
     * Loads the task buttons for the emergency whose bean is saved in IsStartEmStore. That bean
     * must already be stored, because it is read with a non-null assertion.
     */
    fun getAllEmergencyButton() {//查询所有任务按钮
        rxLifeScope.launch({
            var userTokenUtils = UserTokenUtils()

            //查询事件id
            val isStartEmBean = IsStartEmStore.getIsStartEm()!!

            // The stored bean's id, not a parameter, selects which task list is fetched.
            var url =
                "http://safe-gateway.example/api/safe/app/emergency/findTask?id=" + isStartEmBean.id
            val result = RxHttp.get(url).addHeader("Authorization", userTokenUtils.getHeadUserToken())
                .toParser<String>().await()
            val element = JsonParser.parseString(result)
            val asJsonObject = element.asJsonObject
            if (asJsonObject.get("code").asInt == 200) {
                // As with the steps query, the task rows come under "results" as an array.
                val result = asJsonObject.get("results").asJsonArray
                Log.e(
                    "tag",
                    "=====/api/safe/app/emergency/findTask===" + result.toString()
                )
                if (result != null) {
                    //解析数据
                    val data = Gson().fromJson(
                        result,
                        Array<MyWorkBotsBean>::class.java
                    )
                    // Each array element becomes one MyWorkBotsBean in the published list.
                    getMutableMyWorkBotsLiveData().value = data.toMutableList()
                }
            } else {
                App.instance.showToast(asJsonObject.get("message").asString)
                if (asJsonObject.get("code").asInt == 401) {//token失效
                    UserInfoStore.clearUserInfo()
                    //跳转登录页
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val cause: Throwable? = it.cause
            val msg = it.message
            if (it.msg != "") {
                App.instance.showToast(it.msg)
            }
        })
    }

    /**
     * Loads the timeline for one event by POSTing a JSON body whose key is "emergencyEventId".
     */
    fun getAllEmergencyTimesLine(incidentId: String) {
        // The body map is built before the coroutine starts and is captured by it.
        val paramMap = HashMap<String, String>()
        paramMap["emergencyEventId"] = incidentId

        rxLifeScope.launch({
            var userTokenUtils = UserTokenUtils()

            var url =
                "http://safe-gateway.example/api/safe/app/emergence/timelines/findAll/eventId"
            val result = RxHttp.postJson(url).addHeader("Authorization", userTokenUtils.getHeadUserToken())
                .addAll(paramMap)
                .toParser<String>().await()
            val element = JsonParser.parseString(result)
            val asJsonObject = element.asJsonObject
            if (asJsonObject.get("code").asInt == 200) {
                // Timeline entries come under "results". For example, three entries yield a
                // three-item list of EventTimeLine.
                val result = asJsonObject.get("results").asJsonArray
                Log.e(
                    "tag",
                    "=====/api/safe/app/emergence/timelines/findAll/eventId===" + result.toString()
                )
                if (result != null) {
                    //解析数据
                    val data = Gson().fromJson(
                        result,
                        Array<EventTimeLine>::class.java
                    )
                    getMutableMyWorkEmergencyTimeLineLiveData().value = data.toMutableList()
                }
            } else {
                // The toast-then-401 handling here is the same as in the other list queries.
                App.instance.showToast(asJsonObject.get("message").asString)
                if (asJsonObject.get("code").asInt == 401) {//token失效
                    UserInfoStore.clearUserInfo()
                    //跳转登录页
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val cause: Throwable? = it.cause
            val msg = it.message
            if (it.msg != "") {
                App.instance.showToast(it.msg)
            }
        })

    }

    /**
     * Marks a sub-step by id through a GET request. Only the response code matters and no body
     * data is read.
     */
    fun updateSubStatus(id:String){
        rxLifeScope.launch({
            var userTokenUtils = UserTokenUtils()

            var url =
                "http://safe-gateway.example/api/safe/app/emergency/sub/updateStatus?id=" + id
            val result = RxHttp.get(url).addHeader("Authorization", userTokenUtils.getHeadUserToken())
                .toParser<String>().await()
            val element = JsonParser.parseString(result)
            val asJsonObject = element.asJsonObject
            if (asJsonObject.get("code").asInt == 200) {
                // Observers receive true on success. Repeating a successful call sets true again,
                // which re-notifies observers.
                getMutableupdateSubStatusLiveData().value=true
            } else {
                App.instance.showToast(asJsonObject.get("message").asString)
                if (asJsonObject.get("code").asInt == 401) {//token失效
                    UserInfoStore.clearUserInfo()
                    //跳转登录页
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val cause: Throwable? = it.cause
            val msg = it.message
            if (it.msg != "") {
                App.instance.showToast(it.msg)
            }
        })
    }

    /**
     * Updates the status of an emergency process by id through a GET request. The success path
     * publishes to mutableUpdateStatusLiveData.
     */
    fun updateStatus(id:String){//更新应急流程状态
        rxLifeScope.launch({
            var userTokenUtils = UserTokenUtils()

            var url =
                "http://safe-gateway.example/api/safe/app/emergency/updateStatus?id=" + id
            val result = RxHttp.get(url).addHeader("Authorization", userTokenUtils.getHeadUserToken())
                .toParser<String>().await()
            val element = JsonParser.parseString(result)
            val asJsonObject = element.asJsonObject
            if (asJsonObject.get("code").asInt == 200) {
                // Only code 200 sets the flag, and other codes fall through to the toast and 401
                // handling.
                getMutableUpdateStatusLiveData().value=true
            } else {
                App.instance.showToast(asJsonObject.get("message").asString)
                if (asJsonObject.get("code").asInt == 401) {//token失效
                    UserInfoStore.clearUserInfo()
                    //跳转登录页
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val cause: Throwable? = it.cause
            val msg = it.message

                // This error lambda is the only one that logs the cause before deciding on a
                // toast.
                Log.e("tag", "===updateStatus==it.cause==" + cause)
            if (it.msg != "") {
                App.instance.showToast(it.msg)
            }
        })

    }
}
