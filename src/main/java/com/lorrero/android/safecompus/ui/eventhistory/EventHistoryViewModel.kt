/*
 * Fetches one event's history and publishes it as a mutable list. The body is read as a raw string
 * and its envelope checked by hand. Code 200 maps the results array to EventHistoryBean with Gson.
 * Any other code shows the message field, and 401 also clears the stored user and opens
 * LoginActivity. Transport errors go to EventHistoryErrorHandler.
 */
package com.lorrero.android.safecompus.ui.eventhistory

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.EventHistoryBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class EventHistoryViewModel : BaseViewModel() {

     val mutableEventHistoryLiveData = MutableLiveData<MutableList<EventHistoryBean>>()

    fun getEventHistory(eventId:String){
        rxLifeScope.launch({
                // EventHistoryStringParser returns the body as a String, so the code field can be
                // checked before any mapping.
                val r = RxHttp.get("http://gateway.example/api/safe/app/incident/list?id=$eventId")
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .toParser<String>(EventHistoryStringParser())
                    .await()

                // A body that is not a JSON object throws here, and the exception reaches
                // EventHistoryErrorHandler.
                val rootObj = JsonParser.parseString(r).asJsonObject
                if (rootObj.get("code").asInt == 200) {
                    val resultsObj = rootObj.get("results").asJsonArray
                    Log.e("tag", "=====updatePassword===" + resultsObj.toString())
                    if (resultsObj != null) {
                        val g: Gson = Gson()
                        val listGson =
                            g.fromJson(resultsObj, Array<EventHistoryBean>::class.java)
                        // An empty results array publishes an empty list, which clears the screen.
                        mutableEventHistoryLiveData.value = listGson.toMutableList()
                    }
                } else {
                    showToast(App.instance, rootObj.get("message").asString)
                    // For example, code 401 first shows its message, then clears the user and
                    // returns to login.
                    if (rootObj.get("code").asInt == 401) {
                        UserInfoStore.clearUserInfo()
                        ActivityHelper.start(LoginActivity::class.java)
                    }
                }
        },EventHistoryErrorHandler)
    }
}
