/*
 * Suspending upload of a cadre's event id, coordinates and address: the four strings go into a
 * JSON POST body with the user's token as Authorization, and the reply is read as text.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import android.util.Log
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

suspend fun sendGpsLocationRequest(cadreEvent:String,cadreLongitude:String,cadreLatitude:String,address:String){
    val map = HashMap<String, String>()
    map["cadreEvent"] = cadreEvent
    map["cadreLongitude"] = cadreLongitude
    map["cadreLatitude"] = cadreLatitude
    map["address"] = address
    Log.e("tag","/api/safe/app/emergency/updateCadreAddress " + map.toString())
    val await = RxHttp.postJson("http://api-host.example/api/safe/app/emergency/updateCadreAddress").addHeader(
        "Authorization", UserTokenUtils().getHeadUserToken()
    ).addAll(map).toParser<String>(SendGpsLocationParser()).await()

    // Malformed or non-object JSON throws here, so the failure reaches the caller.
    JsonParser.parseString(await).asJsonObject
}
