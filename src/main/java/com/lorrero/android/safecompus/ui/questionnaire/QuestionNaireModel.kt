/*
 * Sends a questionnaire's answers for one record to the feedback endpoint and reports the outcome
 * through isSeccessLiveData. updataQuestionNaire wraps each answer string in its own object,
 * builds a JSON body with the id, and posts it with the user's token inside the ViewModel's rx
 * scope. It then parses the response code. Code 401 also clears stored user data and opens the
 * login screen.
 */
package com.lorrero.android.safecompus.ui.questionnaire

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoDetailsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class QuestionNaireModel :BaseViewModel(){
    /**
     * Set to true only after a response with code 200, and to false after any other code or a
     * failed request.
     */
    val isSeccessLiveData = MutableLiveData<Boolean>()

    fun updataQuestionNaire(id:String,list:List<String>){

        val gson = Gson()
        val body = JsonObject()
        // Inputs "yes", "no" serialize as [{"backDescription":"yes"},{"backDescription":"no"}],
        // and an empty list gives an empty array.
        val listHash = mutableListOf<HashMap<String, String>>()

        for (i in 0 until list.size){
            val map1 = HashMap<String, String>()
            map1["backDescription"] = list[i]
            listHash.add(map1)
        }

        body.addProperty("id", id)
        body.add("questionAndAnswers", gson.toJsonTree(listHash).asJsonArray)

        Log.e(
            "tag",
            "=====questionAndAnswers===hash===" + body)
        // The first lambda runs the request and reads its reply, and the second receives any
        // exception thrown there.
        rxLifeScope.launch({
            RxHttp.postJson("http://gateway.example/api/safe/app/studyFile/feedback")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(body)
                .toClass<String>().await().apply {
                    // The reply is taken as raw text and parsed here, so a missing code or message
                    // field throws into the error lambda.
                    JsonParser.parseString(this).asJsonObject.apply {
                        if (this["code"].asInt == 200) {
                            isSeccessLiveData.value = true
                            Log.e("tag", "更新状态成功======")
                        } else {
                            isSeccessLiveData.value = false
                            App.instance.showToast(this["message"].asString)
                            // The three user stores are cleared before the login screen starts.
                            if (this["code"].asInt == 401) {
                                UserInfoStore.clearUserInfo()
                                UserInfoDetailsStore.clearUserInforDetails()
                                UserDataIdStore.clearDataId()
                                ActivityHelper.start(LoginActivity::class.java)
                            }

                        }
                    }
                }
        }, {
            isSeccessLiveData.value = false
            // An empty error message produces no toast.
            if (it.msg != "") App.instance.showToast(it.msg)
        })

    }
}
