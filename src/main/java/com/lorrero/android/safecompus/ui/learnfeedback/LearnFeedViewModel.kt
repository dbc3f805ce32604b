/*
 * Sends a feedback submission for a study file: toLearnFeedBack packs the id, description and
 * image paths into one JSON body and posts it inside rxLifeScope with the user's token as the
 * Authorization header. Success is signalled through isSeccessUpdata. Failures show up as toasts,
 * and a 401 code also clears the stored user and opens the login screen.
 */
package com.lorrero.android.safecompus.ui.learnfeedback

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
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp
import java.util.ArrayList
import java.util.HashMap

class LearnFeedViewModel:BaseViewModel() {
    //提交成功
    var isSeccessUpdata = MutableLiveData<Boolean>()

    fun toLearnFeedBack(id:String,backDescription:String,backImages:List<String>){
        val gson = Gson()
        val gson1 = Gson()
        val paramsMapGson: MutableMap<String, Any> = HashMap()
        val paramsMapGson1: MutableMap<String, Any> = HashMap()
        val list: MutableList<String> = ArrayList()
        paramsMapGson["id"] = id
        paramsMapGson["backDescription"] = backDescription
        if (backImages.size != 0) {
            for (i in 0 until backImages.size) {
                val path = backImages[i]
                list.add(path)
            }
            paramsMapGson1["backImages"] = JsonParser.parseString(gson1.toJson(list).toString()).asJsonArray
        }
        // backImages is always sent, as an empty JSON array when no paths were given; for
        // ["a.png"] the body holds "backImages":["a.png"] next to id and backDescription.
        paramsMapGson["backImages"] = JsonParser.parseString(gson1.toJson(list).toString()).asJsonArray
        val mapJson: String = gson.toJson(paramsMapGson)
        Log.e("tag","====toLearnFeedBack====="+mapJson)
        rxLifeScope.launch({
            RxHttp.postJson("https://safe-gateway.app.example/api/safe/app/studyFile/feedback")
                .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                .addAll(mapJson)
                .toClass<String>()
                .await()
                .let {
                    // The reply is read as raw text and parsed by hand, so a body without a
                    // numeric code field throws inside the coroutine and is handled by the error
                    // block below.
                    val jsonObject = JsonParser.parseString(it).asJsonObject
                    if (jsonObject["code"].asInt == 200) {
                        //成功
                        isSeccessUpdata.value= true
                    } else {
                        val message = jsonObject["message"].asString
                        App.instance.showToast(message)
                        // A 401 means the token is no longer accepted: the stored user info is
                        // wiped before the login activity is started.
                        if (jsonObject["code"].asInt == 401){
                            UserInfoStore.clearUserInfo()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        }, {
            it.cause
            it.message
            val message = it.msg
            if (message != "") {
                App.instance.showToast(it.msg)
            }
        })
    }

}
