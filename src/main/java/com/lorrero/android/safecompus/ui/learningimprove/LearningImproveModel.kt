/*
 * Requests one page of learning items for the current user and publishes the results and total
 * count through LiveData. The request runs in rxLifeScope, so it is bound to this view model. The
 * page arguments are nested under "pager" in the JSON body, and the Authorization header carries
 * the user token. The reply is read as a raw string and checked by its "code" field. On 200 both
 * LiveData values are set. Any other code shows the server message, and 401 also clears the stored
 * user and opens the login screen.
 */
package com.lorrero.android.safecompus.ui.learningimprove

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
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.LearningImproveBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class LearningImproveModel : BaseViewModel() {

    /**
     * Each successful call replaces the whole list with that page's items, so earlier pages are
     * not kept here.
     */
    val learningImproveLiveData = MutableLiveData<MutableList<LearningImproveBean>>()
    /**
     * Server-wide item count, which lets observers tell whether more pages remain.
     */
    val learningTotalCountLiveData = MutableLiveData<Int>()

    fun getLearningImprove(page: Int) {
        val ggson = Gson()
        val paramList = HashMap<String, Any>()
        val paramPage = HashMap<String, Any>()
        paramPage["pageNum"] = page
        paramPage["pageSize"] = 20

        // The Gson round trip turns the map into a JsonObject, so the body becomes
        // {"pager":{"pageNum":2,"pageSize":20}} when page is 2.
        var parameterp: JsonObject? = JsonParser.parseString(ggson.toJson(paramPage).toString()).asJsonObject

        paramList["pager"] = parameterp!!

        rxLifeScope.launch({
            // addAll spreads paramList into top-level JSON keys, which leaves "pager" as the only
            // root field.
            val await = RxHttp.postJson("https://api-gateway.example/api/safe/app/studyFile/page")
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .addAll(paramList)
                    .toParser<String>(LearningImproveStringParser())
                    .await()

            // A reply with no "code" or a non-object body throws here and lands in the error
            // lambda below.
            val jsonObject: JsonObject = JsonParser.parseString(await).asJsonObject
            if (jsonObject.get("code").asInt == 200) {
                learningTotalCountLiveData.value = jsonObject.get("totalCount").asInt

                val jsonResultsArray = jsonObject.get("results").asJsonArray
                Log.e("tag", "/app/notice/page  ${jsonResultsArray.toString()}")

                if (jsonResultsArray != null) {
                    val gson = Gson()
                    // Gson maps the array to LearningImproveBean[], then copies it into the
                    // mutable list type the LiveData expects.
                    val userList = gson.fromJson(jsonResultsArray, Array<LearningImproveBean>::class.java).toMutableList()
                    learningImproveLiveData.value = userList
                }

            } else {
                App.instance.showToast(jsonObject.get("message").asString)
                if (jsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }

            }
        }, {
            // Handles request and parsing failures, and shows a toast only when getMsg returns
            // text.
            if (getMsg(it) != "") {
                App.instance.showToast(getMsg(it))
            }
        })
    }

}
