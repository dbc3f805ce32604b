/*
 * Fetches a notice by id, checks whether an emergency help request is still in progress, and
 * uploads a rescuer's location and status, each through one authorized call to the backend
 * gateway. Every method starts a coroutine with rxLifeScope, reads the reply as raw text, parses
 * it with JsonParser and branches on the integer "code" field. A code of 200 fills a LiveData for
 * the screen to observe, any other code shows the server "message" as a toast, and 401 also clears
 * stored user info and opens the login screen. Exceptions from the request or the parsing go to
 * the second lambda, which toasts getMsg when it is not empty.
 */
package com.lorrero.android.safecompus.ui.newsdetail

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
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.NoticeBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class NewsDetailsModel : BaseViewModel() {
    /**
     * Written by getHasEmergency: true only when the detail reply has code 200 and status 1, false
     * otherwise; left unchanged if the request throws.
     */
    val emIsStart = MutableLiveData<Boolean> ()
    /**
     * Follows the same rule as emIsStart but is written only by getHasHelpEmergency.
     */
    val emIsSosStart = MutableLiveData<Boolean> ()
    /**
     * Holds the NoticeBean decoded from the "result" object of a successful notice lookup.
     */
    val noticeSingleLiveData = MutableLiveData<NoticeBean>()
    /**
     * Only ever set to true, after the rescue upload returns code 200; failures leave its value as
     * it was.
     */
    val isHelpLiveData = MutableLiveData<Boolean>()

    /**
     * 根据id，获取info
     */
    fun getNoticSingleeData(id:String) {
        val gson = Gson()
        val psramsMap: MutableMap<String, Any> = HashMap()
        psramsMap["id"] = id
        // The body is a one-field JSON object, e.g. id "42" gives {"id":"42"}.
        val regInfoDto1 = gson.toJson(psramsMap)
        Logger.i("上传的参数："+regInfoDto1)
        rxLifeScope.launch(
            {
                // The reply is read as a plain String so its code, message and result fields can
                // be inspected by hand instead of mapped to a typed response.
                val changeWord = RxHttp.postJson("http://gateway.example/api/safe/app/notice/get")
                    .addHeader("Authorization",UserTokenUtils().getHeadUserToken()).addAll(regInfoDto1)
                    .toClass<String>().await()
                val jsonObj = JsonParser.parseString(changeWord).asJsonObject
                // If "code" is absent, reading asInt on the missing element throws, and control
                // moves to the error lambda below.
                if (jsonObj["code"].asInt == 200) {
                    val resultObject = jsonObj["result"].asJsonObject
                    Log.e("tag", "/app/notice/page  ${resultObject.toString()}")
                    resultObject?.let {item ->
                        val gson = Gson()
                        noticeSingleLiveData.value = gson.fromJson(item, NoticeBean::class.java)
                    }
                }else{
                    // The server message is toasted for every non-200 reply, including 401, before
                    // the session check.
                    val error_msg = jsonObj["message"].asString
                    App.instance.showToast(error_msg)
                    if( jsonObj["code"].asInt  == 401){
                        //返回用户过期
                        UserInfoStore.clearUserInfo()
                        ActivityHelper.start(LoginActivity::class.java)
                    }
                }
            },
            {
                it.cause
                it.message
                // An empty message from getMsg shows no toast, so a failure can pass without any
                // visible feedback.
                if(it.getMsg() != ""){
                    App.instance.showToast(it.getMsg())
                }
            }
        )
    }

    /**
     *查看当前紧急求助信息
     * /app/emergency/detail
     */
    fun getHasEmergency(id: String) {
        rxLifeScope.launch(
            {
                // The id is appended directly as the query parameter of the detail request.
                val changeWord = RxHttp.get("http://gateway.example/api/safe/app/emergency/detail?id=" + id)
                    .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                    .toClass<String>().await()
                val jsonObj = JsonParser.parseString(changeWord).asJsonObject
                Log.e("tag", """=====/api/safe/app/emergency/detail===${jsonObj.toString()}""")
                if (jsonObj["code"].asInt == 200) {
                    val resultObject = jsonObj["result"].asJsonObject
                    val status = resultObject.get("status")
                    // For example, a reply of {"code":200,"result":{"status":2}} takes the else
                    // branch and sets emIsStart to false.
                    if(status.asInt == 1){
                        //进行中的，（等待处理）
                        emIsStart.value = true
                    }else{
                        //结束了 EN  FIN
                        emIsStart.value = false
                    }
                }else{
                    // A non-200 reply still sets false, so an observer waiting on emIsStart gets
                    // an answer even when the lookup fails.
                    emIsStart.value = false
                    val error_msg = jsonObj["message"].asString
                    App.instance.showToast(error_msg)
                  if( jsonObj["code"].asInt  == 401){
                      //返回用户过期
                      UserInfoStore.clearUserInfo()
                      ActivityHelper.start(LoginActivity::class.java)
                    }
                }
            },
            {
                it.cause
                it.message
                if(it.getMsg() != ""){
                    App.instance.showToast(it.getMsg())
                }
            }
        )
    }

    /**
     *参与救援上传 信息
     */
    fun uploadSosInfor(emergencyId: String, rescueStatus: Int,currentAddress:String,currentLongitude:String,currentLatitude:String) {
        val gson = Gson()
        val psramsMap: MutableMap<String, Any> = HashMap()
        psramsMap["emergencyId"] = emergencyId
        psramsMap["currentAddress"] = currentAddress
        psramsMap["currentLongitude"] = currentLongitude

        psramsMap["currentLatitude"] = currentLatitude
        // rescueStatus stays a JSON number, while the address and coordinates are sent as strings
        // exactly as passed in.
        psramsMap["rescueStatus"] = rescueStatus
        // Gson serializes the HashMap in its iteration order, so the field order in the body is
        // not guaranteed; the server reads fields by name.
        val regInfoDto1 = gson.toJson(psramsMap)
        Logger.i("rescueInfo/add上传的参数："+regInfoDto1)
        rxLifeScope.launch(
            {
                val changeWord = RxHttp.postJson("http://gateway.example/api/safe/app/emergency/rescueInfo/add")
                    .addHeader("Authorization",UserTokenUtils().getHeadUserToken()).addAll(regInfoDto1)
                    .toClass<String>().await()
                val jsonObj = JsonParser.parseString(changeWord).asJsonObject
                Log.e("tag", """===/api/safe/app/emergency/rescueInfo/add===${jsonObj.toString()}""")
                if (jsonObj["code"].asInt == 200) {

                    // No payload from the reply is kept; success is signalled only through this
                    // flag.
                    isHelpLiveData.value = true

                }else{
                    val error_msg = jsonObj["message"].asString
                    App.instance.showToast(error_msg)
                    if( jsonObj["code"].asInt  == 401){
                        //返回用户过期
                        UserInfoStore.clearUserInfo()
                        ActivityHelper.start(LoginActivity::class.java)
                    }
                }
            },
            {
                it.cause
                it.message
                if(it.getMsg() != ""){
                    App.instance.showToast(it.getMsg())
                }
            }
        )
    }

    /**
     * /app/emergency/detail
     * 判断求助是否进行中（status ==1）
     * @param id 求助信息 id
     */
    fun getHasHelpEmergency(id: String) {
        // Sends the same detail request as getHasEmergency and applies the same status rule, but
        // reports through emIsSosStart.
        rxLifeScope.launch(
            {
                val changeWord = RxHttp.get("http://gateway.example/api/safe/app/emergency/detail?id=" + id)
                    .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                    .toClass<String>().await()
                val jsonObj = JsonParser.parseString(changeWord).asJsonObject
                Log.e("tag", """=====/api/safe/app/emergency/detail===${jsonObj.toString()}""")
                if (jsonObj["code"].asInt == 200) {
                    val resultObject = jsonObj["result"].asJsonObject
                    val status = resultObject.get("status")
                    if(status.asInt == 1){
                        //进行中的，（等待处理）
                        emIsSosStart.value = true
                    }else{
                        //结束了 EN  FIN
                        emIsSosStart.value = false
                    }
                }else{
                    // As in getHasEmergency, any failed code sets false before the toast and the
                    // 401 check.
                    emIsSosStart.value = false
                    val error_msg = jsonObj["message"].asString
                    App.instance.showToast(error_msg)
                    if( jsonObj["code"].asInt  == 401){
                        //返回用户过期
                        UserInfoStore.clearUserInfo()
                        ActivityHelper.start(LoginActivity::class.java)
                    }
                }
            },
            {
                it.cause
                it.message
                if(it.getMsg() != ""){
                    App.instance.showToast(it.getMsg())
                }
            }
        )
    }
}
