/*
 * Backs a class inspection screen by loading a class's students, merging any saved check status
 * onto them and submitting new check results, with each result published through its own LiveData
 * field. Each request runs in rxLifeScope and sends the header from UserTokenUtils. On failure,
 * the error handlers show the text from getMsg as a toast. getStudentCheckStatusHistory publishes
 * a saved record id, and saveStudentCheck accepts an id of that kind as outerId, sending it as the
 * record's id when it is non-null.
 */
package com.lorrero.android.safecompus.ui.zxx.moraftereveninspect

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.rxlife.coroutine.launch
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.SingleStudentInspcetBean
import com.lorrero.android.safecompus.model.bean.StudentByClassBean
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.ToastHelper
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class SingleInspectViewModel: BaseViewModel() {

    val findStudentByClassLiveData : MutableLiveData<List<StudentByClassBean>> = MutableLiveData()
    val checkStudentStatusByClassLiveData : MutableLiveData<List<StudentByClassBean>> = MutableLiveData()
    /**
     * Set only when the history response carries a non-null id, so a value from an earlier call
     * stays otherwise.
     */
    val checkStudentStatusByClassOutIdLiveData : MutableLiveData<String> = MutableLiveData()
    /**
     * Only ever set to true, after a save whose response code is 200.
     */
    val saveStudentCheckLiveData : MutableLiveData<Boolean> = MutableLiveData()

    //根据班级id获取学生信息v1
    fun getStudentByClass(dataPointId : String) {
        rxLifeScope.launch({
            val findStudentByClassList = RxHttp.get("http://safe-gateway.example/api/authz/admin/user/findUserInfoByDataPointId?dataPointId="+dataPointId)
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toParser(object : ResponseListParser<List<StudentByClassBean>>() {}).await()
            Log.e("tag","==getStudentByClass=="+findStudentByClassList)
            findStudentByClassLiveData.value = findStudentByClassList

        },{ t -> val exception = t.cause
            val msg = t.message
            val statusCode: String = getMsg(t)
            // An empty string from getMsg means there is nothing to show, so the toast is skipped.
            if (statusCode!=""){
                showToast(App.getInstance(), statusCode)
            }
        })
    }

    //保存检查

    fun saveStudentCheck(classId:String,type:String,stuCheckResultList:List<SingleStudentInspcetBean>,outerId:String?,totalSize:Int){
        val gson = Gson()
        val paramsObj = HashMap<String,Any>()
        // When outerId is null, the id key is left out of the body entirely rather than sent as
        // null.
        if(outerId!=null){
            paramsObj["id"] = outerId
        }
        paramsObj["classId"]=classId
        paramsObj["totalSize"]=totalSize
        paramsObj["type"]=type
        // The bean list is serialized and re-parsed into a Gson JsonArray, so the outer toJson
        // writes it as a nested JSON array inside the body.
        val listStr = Gson().toJson(stuCheckResultList)
        val JsonElementarray  = JsonParser.parseString(listStr)
        val jsonArray = JsonElementarray.asJsonArray
        paramsObj["stuCheckResultList"]=jsonArray
        val paramsStr = gson.toJson(paramsObj)
        rxLifeScope.launch({
            val responseData = RxHttp.postJson("http://safe-gateway.example/api/safe/middle/app/security/save/student/check")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(paramsStr)
                .toParser(object : SimpleParser<String>() {}).await()
            // The outcome comes from the body's code field. Any value other than 200 only reaches
            // the log line below, with no toast and no LiveData update.
            val code = JSON.parseObject(responseData).getIntValue("code")

            if(code==200){
                ToastHelper.showSuccessToast("提交成功！")
                saveStudentCheckLiveData.value = true
            }
            Log.e("tag","===saveStudentCheck==="+"changeWord=="+responseData)

        }){
                t ->
            val statusCode: String = getMsg(t)
            if (statusCode!=""){
                showToast(App.getInstance(), statusCode)
            }
        }
    }
    //查询学生检查状态
    fun getStudentCheckStatusHistory(type:String, classId:String,studentByClassBeanList:List<StudentByClassBean>){
        Log.e("tag","需要得studentByClassBeanList=="+studentByClassBeanList.size)
        rxLifeScope.launch({
            val responseData = RxHttp.get("http://safe-gateway.example/api/safe/middle/app/security/get/student/check/detail")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .add("type",type)
                .add("classId",classId)
                .toParser(object : SimpleParser<String>() {}).await()
            val code = JSON.parseObject(responseData).getIntValue("code")
            if(code==200){

                // The result object holds the saved record's id and its per-student
                // stuCheckResultList.
                val responseResult:JSONObject = JSON.parseObject(responseData).getJSONObject("result")
                Log.e("tag","检查了的studentByClassBeanList=="+responseResult.toString())
                if(responseResult.getString("id")!=null){
                    checkStudentStatusByClassOutIdLiveData.value = responseResult.getString("id")
                }
                // Without a stuCheckResultList, no student is touched and the list is still
                // published unchanged below.
                if(responseResult.get("stuCheckResultList")!=null){
                    val stuCheckResultList = responseResult.getJSONArray("stuCheckResultList")
                    // Each student is checked against every result entry by comparing id strings.
                    // A matched student's status becomes the JSON text of that entry's status
                    // array, and unmatched students keep whatever status they already had. For
                    // example, 40 students and 40 entries give 1600 comparisons, each one
                    // re-parsing the entry from its string form.
                    for(p in studentByClassBeanList){
                        for(i in 0 until stuCheckResultList.size){
                            val ppp = JSON.parseObject(stuCheckResultList.get(i).toString())

                            if(ppp.getString("id")==p.id){
                                val statusList  = ppp.getJSONArray("status")
                                Log.e("tag","==stu=="+p.name+"===statusList===="+statusList.size)
                                p.status=statusList.toString()
                            }
                        }

                    }

                }
                Log.e("tag","====studentByClassBeanList==after="+studentByClassBeanList.size)
                for(p in studentByClassBeanList){
                    Log.e("tag","==getStudentCheckStatusHistory=="+p.status+"===="+p.name)
                }

                // This is the same list instance the caller passed in, mutated in place, not a
                // copy.
                checkStudentStatusByClassLiveData.value = studentByClassBeanList

            }else{
                // A non-200 code shows the server's message as an error toast. A 401 code also
                // opens LoginActivity.
                ToastHelper.showErrorToast(JSON.parseObject(responseData).getString("message"))
                if(JSON.parseObject(responseData).getIntValue("code")==401){
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }


        }){
                t ->
            val statusCode: String = getMsg(t)
            if (statusCode!=""){
                showToast(App.getInstance(), statusCode)
            }
        }
    }

}
