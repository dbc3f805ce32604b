/*
 * Loads the regions for the upload screen and lets the user pick one from a bottom sheet. The
 * response must be a JSON object with code, results and message fields. On code 200, the named
 * regions fill the popup. A pick stores belongRegionId and regionName on the activity, shows the
 * name in etDeviceLocation, and requests either emergency types or tag types depending on
 * isNormal. Any other code shows the message, and 401 also clears the stored user and opens login.
 * Thrown errors, including parse failures, all go to AllBelongRegionErrorHandler.
 */
package com.lorrero.android.safecompus.ui.uploadcamaro

import android.util.Log
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lxj.xpopup.XPopup
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.AllBelongReginBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

/**
 * Must run inside a coroutine; the selection callback runs only later, when the user taps a row.
 */
internal suspend fun UploadCamaroActivity.getAllBelongRegin() {
    val url = "https://api-gateway.example/api/safe/app/emergenceResources/findAllBelongRegion"
    try {
        // The token from UserTokenUtils goes in the Authorization header, and the body is read as
        // raw text and parsed by hand below.
        val result = RxHttp.get(url)
            .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
            .toClass<String>()
            .await()
        val resultJson = JsonParser.parseString(result).asJsonObject
        // If code is missing, asInt throws, so the failure lands in the catch block rather than
        // the else branch.
        if (resultJson["code"].asInt == 200) {
            val results = resultJson["results"].asJsonArray //返回的结果
            Log.e("tag", "=====/api/safe/app/emergenceResources/findAllKindBySchool===${results.toString()}" )

            if (results != null) {
                // The popup index is used against this list, so both lists must stay in the same
                // order and length: regions without a name are left out of both.
                val toMutableQyList: MutableList<AllBelongReginBean> = Gson().fromJson(results, Array<AllBelongReginBean>::class.java).asList().filter { it.regionName != null }.toMutableList()
                // An empty list after filtering shows no popup and leaves any previous selection
                // untouched.
                if (!toMutableQyList.isEmpty()) {
                    val toMutableList = mutableListOf<String>()
                    for (bean in toMutableQyList) {
                        toMutableList.add(bean.regionName!!)
                    }
                    // The sheet is destroyed on dismiss, so each call builds a new one from fresh
                    // data.
                    XPopup.Builder(this@getAllBelongRegin).isDarkTheme(true)
                        .isDestroyOnDismiss(true)
                        .asBottomList(
                            "请选择区域",
                            toMutableList.toTypedArray()
                        ) { position, s ->
                            belongRegionId = toMutableQyList[position].id
                            regionName = toMutableQyList[position].regionName
                            findViewById<TextView>(R.id.etDeviceLocation).text = regionName
                            // A value of 1 requests emergency types; any other value requests tag
                            // types for the same region id.
                            if (isNormal == 1){
                                getEmergencyType(belongRegionId!!)
                            } else {
                                getEmergencyTagType(belongRegionId!!)
                            }

                            Log.e("tag", "====toMutableQyList[position]====${belongRegionId}")
                        }
                        .show()

                }
            }
        }else{
            // For example, code 401 shows the server message, then clears the user and opens
            // login, while code 500 only shows the message.
            showToast(App.instance, resultJson["message"].asString)
            if (resultJson["code"].asInt == 401) {
                UserInfoStore.clearUserInfo()
                ActivityHelper.start(LoginActivity::class.java)
            }
        }
    } catch (e: Throwable) {
        AllBelongRegionErrorHandler(e)
    }
}
