/*
 * Holds the screen state for looking up students and recording whether a student was injured,
 * filled by four authorized network calls. Each method starts a coroutine in rxLifeScope, reads
 * the response as text, parses it with JsonParser and branches on its numeric "code". On 200, the
 * "results" array is turned into beans with Gson and pushed into one of three LiveData fields for
 * the screen to observe. On any other code, the server message is toasted, and on 401 the stored
 * user data is cleared and the login screen is opened.
 */
package com.lorrero.android.safecompus.ui.searchstudent

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.InjuredPersonButtonBean
import com.lorrero.android.safecompus.model.bean.StudentNumberInforBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class SearchStudentResultViewModel : BaseViewModel() {

    /**
     * Shared by geStudentNumberInfor and getUniversityStudentNumberInfor, so an observer cannot
     * tell which lookup produced a list, and whichever response arrives last wins.
     */
    val studentNumberInforBeanLiveData = MutableLiveData<MutableList<StudentNumberInforBean>>()
    /**
     * Filled only by getAllButtons with the parsed "results" array from the buttons endpoint.
     */
    val injuredPersonButtonLiveData = MutableLiveData<MutableList<InjuredPersonButtonBean>>()
    /**
     * Set by updateInjuredPerson to true on code 200 and false on any other code; a thrown failure
     * leaves it untouched.
     */
    val isSeccessLiveData = MutableLiveData<Boolean>()

    //查询学生学号对应的身份信息
    fun  geStudentNumberInfor(studentNumber:String,studentName:String){
        // Request body for a paged user search, asking for page 1 with up to 100 entries of the
        // student role, matched against the student number.
        val data = hashMapOf<String, Any>()
        data["page"] = 1
        data["size"] = 100
        data["initialRoleType"] = "student"
        data["searchContent"] = studentNumber
        // The second lambda runs when the block throws, which covers network failures, a body that
        // is not a JSON object and a response without "code", since get then returns null and
        // asInt fails.
        rxLifeScope.launch({
            RxHttp.postJson("http://api-gateway.example/api/authz/user/admin/pageGetUsers")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(data)
                .toClass<String>()
                .await()
                .let {
                    // Parses the text body generically instead of into a bean, so "code" can be
                    // checked before choosing which type to read "results" as.
                    val transform = JsonParser.parseString(it.toString())
                    val codePass = transform.asJsonObject.get("code")
                    if (codePass.asInt == 200) {
                        val studentLogin = transform.asJsonObject.get("results").asJsonArray
                        Log.e("tag","=====/api/safe/app/regexFindStudent/byStudentNumber==="+studentLogin.toString())
                        if (studentLogin != null) {
                            val gson = Gson()
                            // Setting value directly, rather than posting it, requires this block
                            // to run on the main thread; Gson fills an array that is then copied
                            // into a mutable list to fit the LiveData type.
                            studentNumberInforBeanLiveData.value = (gson.fromJson(
                                studentLogin,
                                Array<StudentNumberInforBean>::class.java
                            )
                                .asList().toMutableList())
                        }
                    } else {
                        // Reads "message" only on the non-200 path, so every failure code shows
                        // the server's text to the user.
                        val msg = transform.asJsonObject.get("message").asString
                        App.instance.showToast(msg)
                        val codePass = transform.asJsonObject.get("code")
                        //登录失效，重新登录
                        if (codePass.asInt==401){
                            UserInfoStore.clearUserInfo()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        },{ error ->
            if (getMsg(error) != ""){
                App.instance.showToast(getMsg(error))
            }

        })
    }

    /**
     * Looks up a student by number alone with a GET query parameter and delivers the matches
     * through the same LiveData as the paged search.
     */
    fun  getUniversityStudentNumberInfor(studentNumber:String){
        rxLifeScope.launch({
            RxHttp.get("http://api-gateway.example/api/safe/app/regexFindStudent/byStudentNumber")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .add("studentNumber",studentNumber)
                .toClass<String>()
                .await()
                .let {
                    val transform = JsonParser.parseString(it.toString())
                    val codePass = transform.asJsonObject.get("code")
                    if (codePass.asInt == 200) {
                        val studentLogin = transform.asJsonObject.get("results").asJsonArray
                        Log.e("tag","=====/api/safe/app/regexFindStudent/byStudentNumber==="+studentLogin.toString())
                        if (studentLogin != null) {
                            val gson = Gson()
                            studentNumberInforBeanLiveData.value = (gson.fromJson(
                                studentLogin,
                                Array<StudentNumberInforBean>::class.java
                            )
                                .asList().toMutableList())
                        }
                    } else {
                        val msg = transform.asJsonObject.get("message").asString
                        App.instance.showToast(msg)
                        val codePass = transform.asJsonObject.get("code")
                        //登录失效，重新登录
                        if (codePass.asInt==401){
                            UserInfoStore.clearUserInfo()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        },{ error ->
            if (getMsg(error) != ""){
                App.instance.showToast(getMsg(error))
            }

        })
    }

    //获取受伤人员的按钮数据
    fun getAllButtons(){
        // Loads the list of injury buttons for the screen; it takes no input beyond the saved
        // token.
        rxLifeScope.launch({
            RxHttp.get("http://api-gateway.example/api/safe/app/injuredPerson/getButtons")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>()
                .await()
                .let {
                    val transform = JsonParser.parseString(it.toString())
                    val codePass = transform.asJsonObject.get("code")
                    if (codePass.asInt == 200) {
                        val studentLogin = transform.asJsonObject.get("results").asJsonArray
                        Log.e("tag","=====/api/safe/app/injuredPerson/getButtons==="+studentLogin.toString())
                        if (studentLogin != null) {
                            val gson = Gson()
                            injuredPersonButtonLiveData.value = (gson.fromJson(
                                studentLogin,
                                Array<InjuredPersonButtonBean>::class.java
                            )
                                .asList().toMutableList())
                        }
                    } else {
                        val msg = transform.asJsonObject.get("message").asString
                        App.instance.showToast(msg)
                        val codePass = transform.asJsonObject.get("code")
                        //登录失效，重新登录
                        if (codePass.asInt==401){
                            UserInfoStore.clearUserInfo()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        },{ error ->
            if (getMsg(error) != ""){
                App.instance.showToast(getMsg(error))
            }

        })
    }

    //确认提交的是否有伤情
    fun updateInjuredPerson(emergencyId:String,emergencyAreaId:String,studentNumber:String,
    casualtyStatus:Int,emergencyNote:String,studentId:String){
        // Builds the injury record from the six arguments; casualtyStatus stays numeric while the
        // others are sent as text.
        val gson = Gson()
        val data = hashMapOf<String, Any>()
        data["emergencyId"] =  emergencyId
        data["emergencyAreaId"] = emergencyAreaId
        data["studentNumber"] = studentNumber
        data["casualtyStatus"] = casualtyStatus
        data["emergencyNote"] = emergencyNote
        data["studentId"] = studentId
        // The map is serialized to a JSON string, and addAll receives that text rather than the
        // map.
        val injuredPerson = gson.toJson(data)
        Log.e("tag","====injuredPerson====="+injuredPerson)
        rxLifeScope.launch({
            RxHttp.postJson("http://api-gateway.example/api/safe/app/injuredPerson/add")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(injuredPerson)
                .toClass<String>()
                .await()
                .let {
                    // Logs the whole response object before checking the code, so failed
                    // submissions are visible in the log as well.
                    val transform = JsonParser.parseString(it.toString())
                    Log.e("tag","====/api/safe/app/injuredPerson/add==="+transform.asJsonObject.toString())
                    val codePass = transform.asJsonObject.get("code")
                    if (codePass.asInt == 200) {
                        // Only code 200 counts as a saved record; any other code sets false before
                        // the message and 401 handling run.
                        isSeccessLiveData.value = true
                    } else {
                        isSeccessLiveData.value = false
                        val msg = transform.asJsonObject.get("message").asString
                        App.instance.showToast(msg)
                        val codePass = transform.asJsonObject.get("code")
                        //登录失效，重新登录
                        if (codePass.asInt==401){
                            UserInfoStore.clearUserInfo()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        },{ error ->
            if (getMsg(error) != ""){
                App.instance.showToast(getMsg(error))
            }

        })
    }


}
