/*
 * Sends a student leave request and loads a class's student statuses, each as a coroutine started
 * with rxLifeScope. toSubmitApproval puts an empty attendance object and a serialized approval
 * bean into one map and posts it with the user's token header. getAllClassStudentStatus fetches
 * the list for a data point and publishes it through studentStatesListLiveData. Failures in either
 * call only show up as a toast.
 */
package com.lorrero.android.safecompus.ui.zxx.leave

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.ActivityApprovalDtoBean
import com.lorrero.android.safecompus.model.bean.StudentAskLeaveReportBean
import com.lorrero.android.safecompus.model.store.UserTokenInforStore
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class StudentAskLeaveReportViewModel:BaseViewModel(){

    /**
     * Holds the latest list from getAllClassStudentStatus. It is written only when a fetch
     * succeeds, so observers keep the previous list if a request fails.
     */
    val studentStatesListLiveData = MutableLiveData<List<StudentAskLeaveReportBean>>()


    fun toSubmitApproval(apTitle: String, apContent: String, activityKind: String) {
        // Request map with two keys: attendanceDto holds a Gson JsonObject, and
        // activityApprovalDto holds a JSON string, not a nested object.
        var dataColl = HashMap<String, Any>()
        var jsonObject = HashMap<String, Any>()
        var json: String = "{}"
        var jsonObject1 = JsonParser.parseString(json).asJsonObject
        dataColl["attendanceDto"] = jsonObject1

        // Only the title, content and kind come from the arguments; the other constructor values
        // are the same for every request.
        var jsonObject2: ActivityApprovalDtoBean = ActivityApprovalDtoBean(
            mutableListOf<String>("", "wwww"),
            "",
            "1",
            apTitle,
            apContent,
            activityKind
        )
        dataColl["activityApprovalDto"] = Gson().toJson(jsonObject2)
        Log.e("tag","==toSubmitApproval=="+dataColl)
        rxLifeScope.launch({
            // The map's toString() is parsed leniently back into a JSON object for the request body
            val s = RxHttp.postJson("http://gateway.example/api/safe/app/attend/addLeave")
                .setAssemblyEnabled(false)
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(JsonParser.parseString(dataColl.toString()).asJsonObject)
                .toParser(object : SimpleParser<String>() {})
                .await()
            Log.e("tag", "====addLeave===" + s)
        }, {
            val errorInfor = it.cause
            val errorMsg = it.message
            // Shows a toast only when getMsg yields text; otherwise the error is dropped without
            // any log.
            if (it.getMsg() != "") App.instance.showToast(it.getMsg())
        })
    }


    fun getAllClassStudentStatus(dataPointId: String) {
        rxLifeScope.launch({
            val backStudentsList = RxHttp.get("http://gateway.example/api/safe/app/attend/classStudentInfo")
                .addHeader("Authorization", UserTokenInforStore.userTokenInfor!!.access_token)
                .add("dataPointId", dataPointId)
                .toParser(object : ResponseListParser<List<StudentAskLeaveReportBean>>() {})
                .await()

            studentStatesListLiveData.value = backStudentsList
        }, {
            val errorInfor = it.cause
            val errorMsg = it.message
            if (it.getMsg() != "") App.instance.showToast(it.getMsg())
        })
    }

}
