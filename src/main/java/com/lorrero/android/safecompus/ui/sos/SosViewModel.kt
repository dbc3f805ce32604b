/*
 * Loads a rescue notice's text and reports a rescue status for an emergency to a remote API,
 * publishing results through LiveData for a screen to observe. Both calls run in rxLifeScope, send
 * the stored user token as the Authorization header, read the reply as a raw string and parse it
 * as JSON. A code of 200 updates the LiveData. Any other code shows the reply's message as a
 * toast, and 401 also clears the stored user and opens the login screen. Thrown errors are logged,
 * and shown as a toast when their message is not empty.
 */
package com.lorrero.android.safecompus.ui.sos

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
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils

import java.util.HashMap

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class SosViewModel:BaseViewModel() {

    /**
     * Holds the content string of the reply's result object and is set only on a 200 reply.
     */
    val noticeContentLiveData= MutableLiveData<String>()
    /**
     * Only ever set to true, after a successful upload; nothing here resets it to false.
     */
    val isHelpLiveData=MutableLiveData<Boolean>()

    // Logs a failed request
    private fun lifeLog(msg: String) = Log.e("tag", msg)




    fun getNoticSingleeData(id: String){
        rxLifeScope.launch({

            val noticeSingleInfo =
                RxHttp.get("http://api-gateway.example/api/safe/app/notice/getRescueMessage?emergencyId=$id")
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .toParser(object : SimpleParser<String>() {})
                    .await()

            // Parsing assumes the body is a JSON object with a code field; anything else throws
            // and ends in the error callback.
            val json=JsonParser.parseString(noticeSingleInfo).asJsonObject
            if(json["code"].asInt==200){


                val json1=json["result"].asJsonObject
                json1?.let {
                    // A missing content field throws here and is handled by the error callback.
                    noticeContentLiveData.value=it["content"].asString
                }

            }else{

                App.instance.showToast(json["message"].asString)
                if(json["code"].asInt==401){
                    // token过期，重新登录
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }



        },{
            lifeLog("throwableStart::::${it.cause} ")
            lifeLog("throwableStart::::${it.message} ")
            if (it.msg != "") App.instance.showToast(it.msg)
        })
    }



    fun  uploadSosInfor(emergencyId:String,rescueStatus:Int,currentAddress:String,currentLongitude:String,currentLatitude:String){

        val gson = Gson()
        // Four values are strings and rescueStatus is an Int, so Gson writes it as a JSON number,
        // e.g. {"rescueStatus":1}.
        val map: MutableMap<String, Any> = HashMap()
        map["emergencyId"]=emergencyId
        map["currentAddress"]=currentAddress
        map["currentLongitude"]=currentLongitude
        map["currentLatitude"]=currentLatitude
        map["rescueStatus"]=rescueStatus

        val json = gson.toJson(map)
        Logger.i("rescueInfo/add上传的参数：$json")
        rxLifeScope.launch({

            val uploadResult =
                RxHttp.postJson("http://api-gateway.example/api/safe/app/emergency/rescueInfo/add")
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .addAll(json)
                    .toParser(object : SimpleParser<String>() {})
                    .await()

            // This json is the parsed reply and shadows the request body json built above.
            val json=JsonParser.parseString(uploadResult).asJsonObject
            Log.e("tag","===/api/safe/app/emergency/rescueInfo/add==="+json.toString())
            if(json["code"].asInt==200){
                isHelpLiveData.value=true
            }else{

                App.instance.showToast(json["message"].asString)
                if(json["code"].asInt==401){
                    // token过期，重新登录
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }



        },{
            lifeLog("throwableStart::::${it.cause} ")
            lifeLog("throwableStart::::${it.message} ")
            if (it.msg != "") App.instance.showToast(it.msg)
        })

    }


}
