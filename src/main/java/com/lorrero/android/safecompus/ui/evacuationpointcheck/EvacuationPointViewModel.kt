/*
 * Drives the evacuation-point casualty screens by calling backend endpoints and publishing the
 * parsed results into LiveData fields that the UI observes. Each public method builds its
 * parameters, launches a coroutine in rxLifeScope and sends the Authorization header from
 * UserTokenUtils. It reads the raw body as a string, parses it with JsonParser and maps the array
 * part with Gson into bean arrays, which become mutable lists. Every method except the statistic
 * call checks the body's "code" field. A code of 200 publishes data; any other code shows
 * "message" in a toast, and 401 also clears stored user info and opens LoginActivity. The calls
 * are independent of one another and share only their own LiveData fields.
 */
package com.lorrero.android.safecompus.ui.evacuationpointcheck

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.bean.AllInjuredStatisticBean
import com.lorrero.android.safecompus.model.bean.InjuredPersonBean
import com.lorrero.android.safecompus.model.bean.InjuredPersonButtonBean
import com.lorrero.android.safecompus.model.bean.StudentNumberInforBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class EvacuationPointViewModel: BaseViewModel()  {

    /**
     * Replaced as a whole list on each successful statistic call and never appended to.
     */
    val mutableAllInjuredStatisticLiveData : MutableLiveData<MutableList<AllInjuredStatisticBean>> = MutableLiveData<MutableList<AllInjuredStatisticBean>>()
    val mutableInjuredPersonLiveData : MutableLiveData<MutableList<InjuredPersonBean>> = MutableLiveData<MutableList<InjuredPersonBean>>()
    /**
     * Holds the search hits from geStudentNumberInfor, which is one page of at most 100 users.
     */
    val studentNumberInforBeanLiveData : MutableLiveData<MutableList<StudentNumberInforBean>> = MutableLiveData<MutableList<StudentNumberInforBean>>()
    val injuredPersonButtonLiveData : MutableLiveData<MutableList<InjuredPersonButtonBean>> = MutableLiveData<MutableList<InjuredPersonButtonBean>>()
    /**
     * Set to true on code 200 from updateInjuredPerson and to false on any other code. It is left
     * untouched when the request or parsing throws, so observers see no new value then.
     */
    val isSeccessLiveData : MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * 当前所有人员伤亡信息
     */
    fun getAllInjuredStatistic(emergencyId: String, emergencyAreaId: String){
        // launch takes a body block and an error block. Anything thrown in the body, such as a
        // network error, a non-object body or a missing key, goes to the error block.
        rxLifeScope.launch({
            val pMap = HashMap<String, String>()
            pMap["emergencyId"] = emergencyId
            if(emergencyAreaId!=null){
                pMap["emergencyAreaId"] = emergencyAreaId
            }
            Log.e("tag", "/api/safe/app/injuredPerson/injuredStatistic ${pMap.toString()}")
            // This call never checks "code". The body must contain result.detailDataList, or the
            // parsing below throws, so a 401 here only ends in a toast and does not open the login
            // screen.
            var jsonObj =  RxHttp.postJson("http://gateway.example/api/safe/app/injuredPerson/injuredStatistic")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(pMap)
                .toClass<String>().await()
            // 使用 parseString 方法解析 JSON 字符串
            val jsonElement = JsonParser.parseString(jsonObj)
            // 将 JSON 字符串解析为 JsonObject
            val jsonObject = jsonElement.asJsonObject
            // This response nests the list inside a "result" object, while the other endpoints
            // return a top-level "results" array.
            val resultObj = jsonObject.get("result").asJsonObject
            val dataArray = resultObj.get("detailDataList").asJsonArray
            val gson = Gson()
            val AllInjuredStatisticList =
                gson.fromJson(dataArray, Array<AllInjuredStatisticBean>::class.java)
            // The same statistic call always swaps the earlier list for the new one.
            mutableAllInjuredStatisticLiveData.value =AllInjuredStatisticList.toMutableList()
        },{
            // The error block stays silent when msg is an empty string and toasts anything else.
            if (it.msg!="") {
                App.instance.showToast(it.msg)
            }
        })
    }

    /**
     * 根据避难点获取人员伤亡统计
     */
    fun getUpdateInjuredPerson(emergencyId: String, statisticsStatus: Int){
        // Here the map is turned into a JSON string first, and addAll receives that string instead
        // of the map.
        var gson: Gson = Gson()
        val pMap = HashMap<String, Any>()
        pMap["emergencyId"] = emergencyId
        // A status of 0 means no filter. (id, 0) sends {"emergencyId":id}, while (id, 2) also
        // sends "statisticsStatus":2.
        if(statisticsStatus!=0){
            pMap["statisticsStatus"] = statisticsStatus
        }
        var json = gson.toJson(pMap)
        Log.e("tag", "====toLearnFeedBack=====${json}")
        rxLifeScope.launch({
            var jsonObj =  RxHttp.postJson("http://gateway.example/api/safe/app/injuredPerson/getAllList")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(json)
                .toClass<String>().await()
            val jsonElement = JsonParser.parseString(jsonObj)
            val jsonObject = jsonElement.asJsonObject
            Log.e("tag", "/api/safe/app/injuredPerson/getList===${jsonObject.toString()}")
            // Reading "code" as an int throws into the error block if the field is absent or not
            // numeric.
            val stateCode = jsonObject.get("code").asInt
            if(stateCode==200){
                // This reads the top-level "results" array, not the nested "result" object used by
                // the statistic call.
                val dataArray = jsonObject.get("results").asJsonArray
                if (dataArray != null) {
                    val gson = Gson()
                    val allInjuredBeanList =
                            gson.fromJson(dataArray, Array<InjuredPersonBean>::class.java)
                    mutableInjuredPersonLiveData.value =allInjuredBeanList.toMutableList() }
            }else{
                App.instance.showToast(jsonObject.get("message").asString)
                // The toast comes first; then a 401 clears the stored user and starts
                // LoginActivity. The same steps repeat in the later methods.
                val tokenCode = jsonObject.get("code").asInt
                if(tokenCode==401){
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        },{
            if (it.msg!="") {
                App.instance.showToast(it.msg)
            }
        })
    }

    /**
     * 根据学生学号获取学生
     */
    fun geStudentNumberInfor(
        studentNumber: String,
        studentName: String
    ){
        // Only studentNumber goes out, as searchContent. The page is fixed at 1 with size 100 and
        // role "student", so later matches are never fetched.
        val pMap = HashMap<String, Any>()
        pMap["page"] = 1
        pMap["size"] = 100
        pMap["initialRoleType"] = "student"
        pMap["searchContent"] = studentNumber
        rxLifeScope.launch({
            var jsonObj = RxHttp.postJson("http://gateway.example/api/authz/user/admin/pageGetUsers")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll( pMap)
                .toClass<String>().await()
            val jsonElement = JsonParser.parseString(jsonObj)
            val jsonObject = jsonElement.asJsonObject
            val stateCode = jsonObject.get("code").asInt
            if(stateCode==200){
                // A body with code 200 but no "results" array throws here and ends in the error
                // block.
                val dataArray = jsonObject.get("results").asJsonArray
                Log.e("tag", "=====/api/safe/app/regexFindStudent/byStudentNumber===${dataArray.toString()}")
                if (dataArray != null) {
                    val gson = Gson()
                    val studentNumberInforBeanArray =
                        gson.fromJson(dataArray, Array<StudentNumberInforBean>::class.java)
                    // Each search replaces the previous hit list, so the UI shows only the latest
                    // query's results.
                    studentNumberInforBeanLiveData.value =studentNumberInforBeanArray.toMutableList()
                }
            }else{
                App.instance.showToast(jsonObject.get("message").asString)
                val tokenCode = jsonObject.get("code").asInt
                if(tokenCode==401){
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        },{
            if (it.msg!="") {
                App.instance.showToast(it.msg)
            }
        })
    }


    /**
     * 上報人員伤亡信息
     */
    fun updateInjuredPerson(
        emergencyId: String,
        emergencyAreaId: String,
        studentNumber: String,
        casualtyStatus: Int,
        emergencyNote: String,
        studentId: String
    ){
        // All six fields are always sent, even when empty, because none is conditional the way
        // statisticsStatus is in getUpdateInjuredPerson.
        var gson: Gson = Gson()
        val pMap = HashMap<String, Any>()
        pMap["emergencyId"] = emergencyId
        pMap["emergencyAreaId"] = emergencyAreaId
        pMap["studentNumber"] = studentNumber
        pMap["casualtyStatus"] = casualtyStatus
        pMap["emergencyNote"] = emergencyNote
        pMap["studentId"] = studentId
        var json = gson.toJson(pMap)
        Log.e("tag", "====injuredPerson=====${json}")
        rxLifeScope.launch({
            var jsonObj =  RxHttp.postJson("http://gateway.example/api/safe/app/injuredPerson/add")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(json)
                .toClass<String>().await()
            val jsonElement = JsonParser.parseString(jsonObj)
            val jsonObject = jsonElement.asJsonObject
            Log.e("tag", "====/api/safe/app/injuredPerson/add===${jsonObject.toString()}")
            val stateCode = jsonObject.get("code").asInt
            // Success depends only on the code; the response data is not read.
            if(stateCode==200){
                //上報成功！
                isSeccessLiveData.value = true
            }else{
                // The false value is set before the toast and the 401 handling, so observers learn
                // of the failure even when the app moves to the login screen.
                isSeccessLiveData.value = false
                App.instance.showToast(jsonObject.get("message").asString)
                val tokenCode = jsonObject.get("code").asInt
                if(tokenCode==401){
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        },{
            if (it.msg!="") {
                App.instance.showToast(it.msg)
            }
        })
    }


    /**
     * 获取所有字段
     */
    fun getAllButtons(){
        // A plain GET with no parameters, so it depends only on the stored token.
        rxLifeScope.launch({
            var jsonObj =  RxHttp.get("http://gateway.example/api/safe/app/injuredPerson/getButtons")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>().await()
            val jsonElement = JsonParser.parseString(jsonObj)
            val jsonObject = jsonElement.asJsonObject
            val stateCode = jsonObject.get("code").asInt
            if(stateCode==200){
                val dataArray = jsonObject.get("results").asJsonArray
                Log.e("tag", "=====/api/safe/app/injuredPerson/getButtons===${dataArray.toString()}")
                // The mapped buttons replace the whole list on every successful call.
                if (dataArray != null) {
                    val gson = Gson()
                    val injuredPersonButtonList =
                        gson.fromJson(dataArray, Array<InjuredPersonButtonBean>::class.java)
                    injuredPersonButtonLiveData.value =injuredPersonButtonList.toMutableList()
                }
            }else{
                App.instance.showToast(jsonObject.get("message").asString)
                val tokenCode = jsonObject.get("code").asInt
                if(tokenCode==401){
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        },{
            // Failures thrown before or during parsing end here, just as in the other methods.
            if (it.msg!="") {
                App.instance.showToast(it.msg)
            }
        })
    }

}
