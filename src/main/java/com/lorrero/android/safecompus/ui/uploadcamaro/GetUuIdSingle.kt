/*
 * Fetches one emergency resource by uuid, sent with add as a request parameter and no
 * Authorization header. On code 200 it maps the result object onto UuidEmergencyBean with Gson.
 * Nothing catches errors here, so network and JSON failures propagate to the calling coroutine.
 */
package com.lorrero.android.safecompus.ui.uploadcamaro

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.model.bean.UuidEmergencyBean
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

private suspend fun getUuIdSingle(uuid: String) {
    val url = "https://api-gateway.example/api/safe/app/emergenceResources/findByUuid"
    val result = RxHttp.get(url)
        .add("uuid", uuid)
        .toClass<String>()
        .await()
    val asJsonObject = JsonParser.parseString(result).asJsonObject
    if (asJsonObject["code"].asInt == 200) {
        // Reads the singular result key as an object, while the region call reads results as an
        // array.
        val results = asJsonObject["result"].asJsonObject //返回的结果
        Log.e("tag", "=====findByUuid===${results.toString()}")

        if (results != null) {
            val toMutableQyList: UuidEmergencyBean = Gson().fromJson(results.toString(), UuidEmergencyBean::class.java)
        }

    }
}
