/*
 * Fetches the first page of the upload-and-issue list by posting JSON with the user's token in the
 * Authorization header. The reply is taken as raw text through UpLoadReleaseParser and parsed with
 * JsonParser. When code is 200, its results array becomes a list of UploadReleaseBean published
 * through uploadReleaseLiveData. Any other code shows the server's message as a toast. A 401 also
 * clears the stored user info and opens LoginActivity.
 */
package com.lorrero.android.safecompus.ui.uploadrelease

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.PartyBuildingBean
import com.lorrero.android.safecompus.model.bean.UploadReleaseBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpJsonParam

class UpLoadReleaseModel : BaseViewModel() {
    val singleAnnouncementLiveData = MutableLiveData<PartyBuildingBean>()//通知公告详情
    /**
     * Replaced as a whole on each successful fetch; an empty results array publishes an empty
     * list.
     */
    val uploadReleaseLiveData = MutableLiveData<List<UploadReleaseBean>>()

    /**
     * 获取上传下达列表
     */
    fun getUploadRelease(){
        val gson = Gson()
        val body1: MutableMap<String, Any> = HashMap()
        val body: MutableMap<String, Any> = java.util.HashMap()

        body["pageNum"] = 1
        body["pageSize"] = 20
        // The paging map is serialized and reparsed into a JsonObject, so the posted body nests it
        // as {"pager":{"pageNum":1,"pageSize":20}} instead of sending the two keys at top level.
        body1["pager"] = JsonParser.parseString(gson.toJson(body).toString()).asJsonObject

        // Exceptions thrown in the first block, such as a network failure or a reply without a
        // code or results field, go to the second block, which is empty.
        rxLifeScope.launch({
            var data = RxHttp.postJson("https://gateway.school.example/api/safe/app/uploadIssue/page")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(body1)
                .toParser<String>(UpLoadReleaseParser())
                .await()
            var dataBean = JsonParser.parseString(data)
            dataBean = dataBean.asJsonObject
            // The reply must be a JSON object with a numeric code; only 200 is treated as success.
            if (dataBean["code"].asInt == 200) {
                val results = dataBean["results"].asJsonArray
                Log.e("tag", "/app/notice/page  ${results.toString()}")
                if (results != null){
                    var gson = Gson()
                    // Gson maps the array to UploadReleaseBean[], which is then copied into a list
                    // before being posted.
                    var parties = gson.fromJson(results, Array<UploadReleaseBean>::class.java)
                    uploadReleaseLiveData.value = parties.asList().toMutableList()
                }
            } else {
                App.instance.showToast(dataBean["message"].asString)
                // The toast is shown first; for 401 the user info is then cleared and the login
                // screen started.
                if (dataBean["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }

        },{

        })
    }
}
