/*
 * Loads the students for a data point and uploads a class roll-call result, reporting outcomes
 * through LiveData and toasts. Both requests run in rxLifeScope and send the user token in the
 * Authorization header. Fetched students go to findStudentByClassLiveData, and a successful upload
 * sets saveStudentCheckLiveData to true. On failure, both requests show the getMsg text as a
 * toast, but only when it is not empty.
 */
package com.lorrero.android.safecompus.ui.zxx.rollcallbeforeclass

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.SingleStudentInspcetBean
import com.lorrero.android.safecompus.model.bean.StudentByClassBean
import com.lorrero.android.safecompus.utils.ToastHelper
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class RollCallBeforeClassViewModel : BaseViewModel() {

    //    findStudentByClass
    val findStudentByClassLiveData = MutableLiveData<MutableList<StudentByClassBean>>()

    //班级列表
    val checkStudentStatusByClassLiveData = MutableLiveData<List<StudentByClassBean>>()

    /**
     * Sends dataPointId as a GET parameter and parses the response with ResponseListParser into a
     * student list. The awaited list replaces the LiveData value, so observers receive the whole
     * list at once.
     */
    fun getStudentByClass(dataPointId: String) {
        rxLifeScope.launch(
            {
                val findStudentByClassAsync = RxHttp.get(
                    "http://api-gateway.example/api/authz/admin/user/findUserInfoByDataPointId"
                ).addHeader("Authorization", UserTokenUtils().headUserToken)
                    .add("dataPointId", dataPointId)
                    .toParser(object : ResponseListParser<MutableList<StudentByClassBean>>() {})
                val findStudentByClasAsync = findStudentByClassAsync.await()
                findStudentByClassLiveData.value = findStudentByClasAsync
            },
            {
                val msg = "${it.cause}-${it.message}"
                if (getMsg(it).toString() != "") {
                    App.instance.showToast(getMsg(it))
                }
            })
    }

    //点名上传服务器
    val checkStudentStatusByClassOutIdLiveData = MutableLiveData<String>()//班级列表outId
    val saveStudentCheckLiveData = MutableLiveData<Boolean>()
    /**
     * Builds the JSON body by hand. The "id" key is left out entirely when outerId is null, and
     * classId and totalSize are always sent.
     */
    fun saveStudentCheck(
        classId: String,
        stuCheckResultList: MutableList<SingleStudentInspcetBean>,
        outerId: String?,
        totalSize: Int
    ) {
        val gson = Gson()
        var map: HashMap<String, Any> = HashMap()
        if (outerId != null) {
            map["id"] = outerId
        }
        map.put("classId", classId)
        map.put("totalSize", totalSize)
        // The list is serialized and then parsed back into a JsonArray. As a result,
        // gson.toJson(map) nests it as a real array rather than as an escaped string.
        map["stuCheckResultList"] =
            JsonParser.parseString(Gson().toJson(stuCheckResultList)).asJsonArray
        //将HashMap转为json
        val toJson: String = gson.toJson(map)
        rxLifeScope.launch({
            var bodyString = RxHttp.postJson(
                "http://api-gateway.example/api/safe/middle/app/security/save/student/roll/call"
            ).addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(toJson).toParser(object : SimpleParser<String>() {}).await()
            val parseObject = JSON.parseObject(bodyString)
            val code = parseObject.getIntValue("code")
            // Success depends only on the body's code field being 200. Any other code shows a
            // failure toast and leaves saveStudentCheckLiveData unchanged, because it is never set
            // to false.
            if (code == 200) {
                ToastHelper.showSuccessToast("提交成功！")
                saveStudentCheckLiveData.value = true
            } else {
                App.instance.showToast("提交失败！")
            }

            Log.e("tag", "===saveStudentCheck===changeWord==${bodyString}")
        }, {
            val msg = "${it.cause}-${it.message}"
            if (getMsg(it).toString() != "") {
                App.instance.showToast(getMsg(it))
            }
        })
    }

}
