/*
 * Loads a set of dashboard lists from the API gateway and exposes each one as a LiveData list for
 * the UI to observe. Every fetch method takes the same path. It launches a coroutine in
 * rxLifeScope and sends a request with the user's token in the Authorization header. It then reads
 * the raw body as a String and parses the code, results and message envelope by hand. A code of
 * 200 turns the results array into beans and assigns them to that method's own LiveData. Any other
 * code toasts the server message, and a 401 also clears the stored user and opens the login
 * screen.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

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
import com.lorrero.android.safecompus.model.bean.EmergencyResourcesBean
import com.lorrero.android.safecompus.model.bean.PublicNoticeBean
import com.lorrero.android.safecompus.model.bean.QuestionInvestigateBean
import com.lorrero.android.safecompus.model.bean.SleepCheckNumBean
import com.lorrero.android.safecompus.model.bean.ToDoList
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

/**
 * Each LiveData below is written by exactly one fetch method and is replaced as a whole on
 * success. When a request fails, it keeps whatever value it had before.
 */
class KanBanViewModel : BaseViewModel() {

    val mutableDailySixTLiveData = MutableLiveData<List<DailySixTData>>()
    val mutableSleepCheckNumLiveData = MutableLiveData<List<SleepCheckNumBean>>()
    val mutableAllEquipmentsBeanLiveData=MutableLiveData<List<AllEquipmentsBean>>()
    /**
     * Holds the pending incident items from getDaiDealList, rebuilt by hand into the same
     * DailySixTData type that the daily list uses.
     */
    val mutableDailyDaiDealTLiveData = MutableLiveData<List<DailySixTData>>()
    val mutableEmergencyResourceLiveData=MutableLiveData<List<EmergencyResourcesBean>>()

    val mutableNoticeLiveData=MutableLiveData<List<PublicNoticeBean>>()


    val mutableAllRegionalInspectionBeanLiveData = MutableLiveData<List<AllRegionalInspectionBean>>()

    val mutableQuestionInvestigateBeanLiveData = MutableLiveData<List<QuestionInvestigateBean>>()




    //获取日志数据
    fun getSixTData() {
        // launch takes the work block plus an error lambda. Any exception thrown inside the block,
        // including network failures and JSON parse errors, is routed to the second lambda.
        rxLifeScope.launch({
            val url = "http://api-gateway.example/api/safe/app/daily/getList"
            // The token header is read from UserTokenUtils on every call, so a new login takes
            // effect on the next fetch without recreating this ViewModel.
            val result = RxHttp.postJson(url)
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>().await()
            // The envelope is parsed manually, so code, results and message must all be present. A
            // missing field makes get return null, and the following accessor throws into the
            // error lambda.
            val jsonObject = JsonParser.parseString(result).asJsonObject
            if (jsonObject.get("code").asInt == 200) {
                val array = jsonObject.get("results").asJsonArray
                Log.e("tag", "=====updatePassword===" + array.toString())
                if (array != null) {
                    val gson = Gson()
                    // Gson first maps the array into a typed Java array, which is then copied into
                    // a MutableList. An empty results array yields an empty list, and that still
                    // replaces the previous value.
                    val fromJson:MutableList<DailySixTData> = gson.fromJson(array, Array<DailySixTData>::class.java).toMutableList()
                    // Assigning value directly is LiveData's setValue, which must run on the main
                    // thread.
                    mutableDailySixTLiveData.value = fromJson

                }
            } else {
                // Every non-200 code shows the server's message first. Only 401 goes on to end the
                // session.
                showToast(App.instance, jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    // The stored user is cleared before the login screen starts, so any later call
                    // already has the old session removed when it builds its header.
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, { e ->
            val error = e.message
            // A toast appears only when the exception's msg is non-empty, so failures without a
            // message end with no visible feedback.
            if( e.msg!="")showToast(App.instance,e.msg)
        })
    }

//获取签到人数
    fun getSleepCheckData() {

        rxLifeScope.launch({
            val url = "http://api-gateway.example/api/safe/app/attendanceTask/attendanceTaskStatistics"
            val result = RxHttp.get(url)
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>().await()
            val jsonObject = JsonParser.parseString(result).asJsonObject
            if (jsonObject.get("code").asInt == 200) {
                val array = jsonObject.get("results").asJsonArray
                Log.e("tag", "=====attendanceTask/attendanceTaskStatistics===" + array.toString())
                if (array != null) {
                    val gson = Gson()
                    // The results are mapped into SleepCheckNumBean items and published in one
                    // assignment.
                    mutableSleepCheckNumLiveData.value =
                        gson.fromJson(array,
                            Array<SleepCheckNumBean>::class.java).toMutableList()
                }
            } else {
                showToast(App.instance, jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val error = it.message
            if( it.msg!="")showToast(App.instance,it.msg)

        })
    }
    //获取应急物资
    fun getAllEquipments(){
        rxLifeScope.launch ({
            val url = "http://api-gateway.example/api/safe/app/emergenceResources/findAllEquipments"
            val result = RxHttp.postJson(url)
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>().await()
            val jsonObject = JsonParser.parseString(result).asJsonObject
            if (jsonObject.get("code").asInt== 200) {
                val array = jsonObject.get("results").asJsonArray
                Log.e("tag", "=====findAllEquipments===" + array.toString())
                if(array != null){
                    mutableAllEquipmentsBeanLiveData.value = Gson().fromJson(array, Array<AllEquipmentsBean>::class.java).toMutableList()

                }
            }else{
                showToast(App.instance, jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {e ->
            val error = e.message
            if( e.msg!="")showToast(App.instance,e.msg)
        })
    }

    //获取应急物品数量
    fun getEmergencyResource() {
        rxLifeScope.launch({
            // flag=2 travels as a query parameter written into the URL itself, not added through
            // RxHttp params.
            val url = "http://api-gateway.example/api/safe/app/emergenceResources/overdue?flag=2"
            val result = RxHttp.get(url)
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>().await()
            val jsonObject = JsonParser.parseString(result).asJsonObject
            if (jsonObject.get("code").asInt == 200) {
                val array = jsonObject.get("results").asJsonArray
                Log.e("tag", "=====updatePassword===" + array.toString())
                if (array != null) {
                    val gson = Gson()

                    mutableEmergencyResourceLiveData.value = gson.fromJson(
                        array,
                        Array<EmergencyResourcesBean>::class.java).toMutableList()
                }
            } else {
                    showToast(App.instance, jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val error = it.message
            if( it.msg!="")showToast(App.instance,it.msg)

        })
    }

 //获取安全看板公示数据
    fun getNoticeData() {

        rxLifeScope.launch({
            val url = "http://api-gateway.example/api/safe/app/announcement/page"


            //todo 接口是分页查询，固定设置pagesize=40，
            val gson = Gson()
            // params becomes the JSON body {"pager":{"pageNum":1,"pageSize":40}}, so only the
            // first page of at most 40 notices is ever requested.
            val params = HashMap<String, Any>()
            val param = HashMap<String, Any>()
            param["pageNum"] = 1
            param["pageSize"] = 40
            val toJson = gson.toJson(param)
            // The pager map is round-tripped through Gson into a JsonObject, so addAll puts it
            // into the body as a nested object rather than a flat map entry.
            params["pager"] = JsonParser.parseString(toJson.toString()).asJsonObject
            Log.e("tag", "========api/safe/app/announcement/page===" + params)

            val result = RxHttp.postJson(url)
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(params)
                .toClass<String>().await()
            val jsonObject = JsonParser.parseString(result).asJsonObject
            if (jsonObject.get("code").asInt == 200) {
                val array = jsonObject.get("results").asJsonArray
                Log.e("tag", "=====updatePassword===" + array.toString())
                if (array != null) {
                    val gson = Gson()
                    mutableNoticeLiveData.value =   gson.fromJson(array,
                        Array<PublicNoticeBean>::class.java).toMutableList()
                }
            } else {
                showToast(App.instance, jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val error = it.message
            if( it.msg!="")showToast(App.instance,it.msg)

        })
    }



    //事件处置获取待处置事件列表

    fun getDaiDealList() {
        rxLifeScope.launch({
            val url = "http://api-gateway.example/api/safe/app/incidentHandle/list"
            val result = RxHttp.get(url)
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>().await()
            val jsonObject = JsonParser.parseString(result).asJsonObject
            if (jsonObject.get("code").asInt == 200) {
                val array = jsonObject.get("results").asJsonArray
                Log.e("tag", "=====/api/safe/app/daily/getList===" + array.toString())
                if (array != null) {
                    // Items are mapped by hand rather than through Gson. Only id, content, eventId
                    // and title are read from each array element.
                    val resultList = mutableListOf<DailySixTData>()
                    for (i in 0 until array.size()) {

                        //事故除理
                        val title: String = array[i].asJsonObject.get("title").asString
                        Log.e("tag", "=====daidealList=====" + title)
                        val daiDaiDealTData = DailySixTData(
                            "",
                            0,
                            "",
                            0,
                            0,
                            array[i].asJsonObject.get("id").asString,
                            "",
                            0,
                            array[i].asJsonObject.get("content").asString,
                            ToDoList(
                                0,
                                "",
                                ArrayList(),
                                emptyList(),
                                0
                            ),
                            array[i].asJsonObject.get("content").asString,
                            "",
                            array[i].asJsonObject.get("eventId").asString,
                            array[i].asJsonObject.get("title").asString

                        )

                        resultList.add(daiDaiDealTData)
                    }
                    // The list is published once, after the loop, so observers see all items at
                    // the same time. An empty results array publishes an empty list.
                    mutableDailyDaiDealTLiveData.value = resultList

                }
            } else {
                showToast(App.instance, jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
        })
    }

    //获取所有巡查区域
    fun getAllAreas() {
        // As in getDaiDealList, the error lambda here is empty, so network or parse failures show
        // nothing and leave the area LiveData unchanged.
        rxLifeScope.launch({
            val url = "http://api-gateway.example/api/safe/app/daily/getAreas"


            val result = RxHttp.get(url)
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>().await()
            val jsonObject = JsonParser.parseString(result).asJsonObject
            if (jsonObject.get("code").asInt == 200) {
                val array = jsonObject.get("results").asJsonArray
                Log.e("tag", "=====/api/safe/app/daily/getAreas===" + array.toString())
                if (array != null) {
                    val gson = Gson()
                    // Areas are deserialised straight from the results array into
                    // AllRegionalInspectionBean items.
                    mutableAllRegionalInspectionBeanLiveData.value =   gson.fromJson(array,
                        Array<AllRegionalInspectionBean>::class.java).toMutableList()
                }
            } else {
                showToast(App.instance, jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
        })
    }

    //获取所有调查问卷

    fun getAllWjdcList() {

        // This is a GET with no parameters beyond the Authorization header. As with the area list,
        // failures are swallowed by the empty error lambda.
        rxLifeScope.launch({
            val url = "http://api-gateway.example/api/safe/app/handle/findAllQuestionnaireModelByUser"
            val result = RxHttp.get(url)
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>().await()
            val jsonObject = JsonParser.parseString(result).asJsonObject
            if (jsonObject.get("code").asInt == 200) {
                val array = jsonObject.get("results").asJsonArray
                Log.e("tag", "/api/safe/app/handle/findAllQuestionnaireModelByUser" + array.toString())
                if (array != null) {
                    val gson = Gson()
                    // Questionnaire models are published as one list of QuestionInvestigateBean
                    // items, replacing any earlier list.
                    mutableQuestionInvestigateBeanLiveData.value =   gson.fromJson(array,
                        Array<QuestionInvestigateBean>::class.java).toMutableList()
                }
            } else {
                showToast(App.instance, jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
        })
    }
    
    
}
