/*
 * Asks the server for the latest app version record and for whether the emergency feature is
 * started, and posts each result to its own LiveData. The version request carries no Authorization
 * header and uses manual JSON parsing. The emergency request is authorized and decodes its reply
 * through ResponseParser.
 */
package com.lorrero.android.safecompus.ui.main

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope

import com.azhon.appupdate.utils.ApkUtil
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.model.api.ResponseParser
import com.lorrero.android.safecompus.model.bean.IsStartEmBean
import com.lorrero.android.safecompus.model.bean.VersionCodeBean
import com.lorrero.android.safecompus.utils.UserTokenUtils

import rxhttp.toClass
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class MainViewModel : BaseViewModel() {


    val versionCodeLive: MutableLiveData<VersionCodeBean> = MutableLiveData()

    val isStartEmLive: MutableLiveData<IsStartEmBean> = MutableLiveData()

    fun getVersionToDownLoad() {
        // Logs the installed version code and name only; nothing in this method compares them with
        // the server's record.
        Log.e(
            "tag",
            "versionCode====${ApkUtil.getVersionCode(App.instance.applicationContext)}" + "versionName===${
                ApkUtil.getVersionName(App.instance.applicationContext)
            }"
        )

        rxLifeScope.launch {
            // Turns off RxHttp's global parameter assembly for this request and sends a fixed
            // origin header and type parameter in place of a token.
            RxHttp.get("http://backend.example/api/safe/app/appVersion/find")
                .setAssemblyEnabled(false)
                .addHeader("origin", "college-plat")
                .add("type", 1)
                .toClass<String>()
                .await().let {
                    val jsonObject = JsonParser.parseString(it).asJsonObject
                    // Any code other than 200 is ignored silently, so versionCodeLive keeps its
                    // previous value.
                    if (jsonObject["code"].asInt == 200) {
                        val jsonData = jsonObject["result"].asJsonObject
                        Log.e("tag", "=====updatePassword===${jsonData.toString()}")
                        if (jsonData != null) {
                            // The result object is serialized back to a string and then read into
                            // VersionCodeBean.
                            val bean = Gson().fromJson(
                                jsonData.toString(),
                                VersionCodeBean::class.java
                            )
                            versionCodeLive.value = bean
                        }
                    }
                }
        }
    }

    fun getIsStartEm() {
        rxLifeScope.launch {
            RxHttp.get("http://backend.example/api/safe/app/emergency/isStart")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toParser(object : ResponseParser<IsStartEmBean>() {})
                .await().let {
                    // Whatever the parser returns is posted unchanged, with no check on its code.
                    isStartEmLive.value = it
                }
        }
    }

}
