/*
 * Fetches one page of training records from the server and publishes the result through LiveData.
 * getTrainRecordDate posts the page number, a fixed page size of 20 and type 2, with the user
 * token as the Authorization header. It then parses the reply as raw JSON. Code 200 sets refresh
 * to true and then posts the total count and the parsed rows. Any other code, or a thrown error,
 * sets refresh to false and shows a toast.
 */
package com.lorrero.android.safecompus.ui.zxx.trainingrecords

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.TrainningRecordsBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.StringConverter
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class TrainningViewModel: BaseViewModel() {

    val trainningTotalCountLiveData = MutableLiveData<Int>()
    val aboutTrainningDateLiveData = MutableLiveData<MutableList<TrainningRecordsBean>>()

    /**
     * True after a reply with code 200, false after any other code or a failed request.
     */
    val refresh = MutableLiveData<Boolean>()



    fun getTrainRecordDate(page: Int) {
        val params = HashMap<String, Any?>()
        params["pageNum"] = page
        params["pageSize"] = 20
        params["type"] = 2
        // Exceptions from the request or from reading the JSON, such as a missing field, go to the
        // second lambda instead of the success path.
        rxLifeScope.launch({

            val wifiDeferred = RxHttp.postJson("https://api-gateway.example/api/safe/app/record/open/page")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(params)
                .toClass<String>().await()
            var jsonObject = JsonParser.parseString(wifiDeferred).asJsonObject

            //请求成功之后，根据返回的请求码来处理返回数据
            if (jsonObject.get("code").asInt == 200) {
                //获取返回里面的数据
                refresh.value = true
                trainningTotalCountLiveData.value = jsonObject.get("totalCount").asInt
                val jsonArray = jsonObject.get("results").asJsonArray
                Log.e("tag", "/app/notice/page  " + jsonArray.toString())
                if (jsonArray != null) {
                    val gson = GsonBuilder()
                        .registerTypeAdapter(
                            String::class.java,
                            StringConverter()
                        ).create()
                    // The StringConverter registered above handles every String field of the beans
                    // while the results array becomes a list.
                    val type = object : TypeToken<List<TrainningRecordsBean>>() {}.type
                    aboutTrainningDateLiveData.value =
                        gson.fromJson<List<TrainningRecordsBean>>(jsonArray, type).toMutableList()
                }

            } else {

                //请求失败之后的提示信息
                refresh.value = false
                App.instance.showToast(jsonObject.get("message").asString)
                // A 401 reply also clears the stored user info and opens the login screen, after
                // the toast has been shown.
                if (jsonObject.get("code").asInt == 401) {

                    //无论如何，都要移除本地存储的userinfo信息
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }

            }

        }, {
            refresh.value = false
            it.cause
            it.message
            // An empty error message shows no toast.
            if (it.getMsg() != "")
                App.instance.showToast(it.getMsg())
        })
    }
}
