/*
 * Loads the list of special-state tags and saves one student's state and description to the
 * server. Results reach the UI through two LiveData fields. Both requests run in rxLifeScope, send
 * the header from UserTokenUtils and turn off RxHttp's global parameter assembly. Errors from
 * either request show getMsg as a toast when it is nonempty, and a failed save also posts false.
 */
package com.lorrero.android.safecompus.ui.zxx.specialstudent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.SpecialStudentStatesBean
import com.lorrero.android.safecompus.utils.ToastHelper
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class SpecialStudentRecordDetailsUploadViewModel : BaseViewModel() {

    /**
     * Set only when the load succeeds, so a failed request leaves any earlier list in place for
     * observers.
     */
    val specialStudentStatesListLiveData = MutableLiveData<List<SpecialStudentStatesBean>>()

    /**
     * True only when the save response has code 200; false for any other code and for any thrown
     * error.
     */
    val specialStudentStatesIsSeccessLiveData = MutableLiveData<Boolean>()
    /**
     * 获取特殊状态
     */
    fun getSpecialStudentState() {
        // An empty message means there is nothing worth showing, so no toast appears.
        rxLifeScope.launch(onError = {
            if (it.getMsg()!=""){
                App.instance.showToast(it.getMsg())
            }
        }, block = {
            val getRecordList = RxHttp.get("https://api-gateway.example/api/safe/middle/app/security/get/exception/check/tag")
                .setAssemblyEnabled(false)
                .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                .add("group", 4)
                .toParser(object : ResponseListParser<List<SpecialStudentStatesBean>>() {}).await()
            specialStudentStatesListLiveData.value = getRecordList
        })
    }


    /**
     * 上传数据
     */
    fun toUpSpecialStudent(studentId:String,status:String,desc:String) {
        // False is posted before the toast check, so observers learn of the failure even when the
        // message is empty.
        rxLifeScope.launch(onError = {
            specialStudentStatesIsSeccessLiveData.value = false
            if (it.getMsg()!=""){
                App.instance.showToast(it.getMsg())
            }
        }, block = {
            // 创建一个Map来存储学生数据
            val studentData = HashMap<String, Any>()
            studentData["studentId"] = studentId
            studentData["status"] = status
            studentData["desc"] = desc
            val upSpecialStudent = RxHttp.postJson("https://api-gateway.example/api/safe/middle/security/save/student/specific/info")
                .setAssemblyEnabled(false)
                .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                .addAll(studentData)
                .toClass<String>().await()
            val spendTimeJsonElement =  JsonParser.parseString(upSpecialStudent)
            val spendTimeObj = spendTimeJsonElement.asJsonObject
            val itemCode = spendTimeObj["code"].asInt
            if (itemCode==200){
                // The body is read as a raw string and its code field is checked here. A missing
                // code field or a body that is not a JSON object throws and ends in onError.
                specialStudentStatesIsSeccessLiveData.value = true
            }else{
                specialStudentStatesIsSeccessLiveData.value = false
                // Any code other than 200, for example 401, reaches here and shows the server's
                // message field through the error toast helper.
                val itemMsg = spendTimeObj["message"]
                    ToastHelper.showErrorToast(itemMsg.asString)
            }
        })
    }


}
