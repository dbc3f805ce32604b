/*
 * Fetches the app's version record from a remote endpoint and publishes it through versionCodeLive
 * for observers. getVersionToDownLoad logs the installed version, requests the record as raw text
 * inside the lifecycle scope, parses it and posts a bean only when the request succeeds.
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
import com.lorrero.android.safecompus.model.bean.VersionCodeBean
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class ProvincialLevelViewModel : BaseViewModel() {
    /**
     * Set only when the response code is 200 and a result object is present; other responses leave
     * it unchanged.
     */
    val versionCodeLive = MutableLiveData<VersionCodeBean>()

    fun getVersionToDownLoad() {
        Log.e("tag","versionCode====" + ApkUtil.getVersionCode(App.instance.applicationContext) + "versionName===" + ApkUtil.getVersionName(App.instance.applicationContext))
        rxLifeScope.launch {
            val result = RxHttp.get("https://gateway.example/api/safe/app/appVersion/find")
                    .setAssemblyEnabled(false)
                    .addHeader("origin", "college-plat")
                    .add("type", 1)
                    .toClass<String>()
                    .await()
            // Parsed by hand so the code field is checked before the result object is mapped to
            // VersionCodeBean.
            val changeWord = JsonParser.parseString(result).asJsonObject
            if (changeWord.get("code").asInt == 200) {
                val mData = changeWord.get("result").asJsonObject
                Log.e("tag", "=====updatePassword===" + mData.toString())
                if (mData != null) {
                    val versionCodeBean: VersionCodeBean =
                            Gson().fromJson(mData.toString(), VersionCodeBean::class.java)
                    versionCodeLive.value = versionCodeBean
                }
            }
        }
    }

}
