/*
 * Fetches evacuation points, injured-person records, report buttons and student search results
 * from the backend, and posts each decoded list into its own LiveData. It also submits injury
 * reports and posts the outcome as a Boolean. Every method takes the same path: it launches a
 * lifecycle-bound coroutine, sends a request with the stored token, reads the raw body as a JSON
 * object and branches on its numeric "code". On 200 the "results" array is decoded by Gson into
 * bean arrays. On any other code the server "message" is toasted, and a 401 also clears the stored
 * user info and opens the login screen. The methods share no state and need no particular call
 * order, since each one writes only its own LiveData.
 */
package com.lorrero.android.safecompus.ui.evacuationreport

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
import com.lorrero.android.safecompus.model.bean.EvacuationPointBean
import com.lorrero.android.safecompus.model.bean.InjuredPersonBean
import com.lorrero.android.safecompus.model.bean.InjuredPersonButtonBean
import com.lorrero.android.safecompus.model.bean.OwerUpdatePeopleBean
import com.lorrero.android.safecompus.model.bean.StudentNumberInforBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class EvacuationReportModel : BaseViewModel() {
     /**
      * Replaced with the full list on every successful findAllEvacuatePlace call and left as it
      * was on any other code, so observers keep seeing the previous list.
      */
     val evacuationPointLiveData = MutableLiveData<List<EvacuationPointBean>>()

     val InjuredPersonButtonLiveData = MutableLiveData<List<InjuredPersonButtonBean>>()

     val owerUpdatePeopleLiveData = MutableLiveData<List<OwerUpdatePeopleBean>>()
     /**
      * Holds the records returned by getUpdateInjuredPerson for the emergency id most recently
      * requested.
      */
     val mutableInjuredPersonLiveData = MutableLiveData<List<InjuredPersonBean>>()

     /**
      * Holds the matches from geStudentNumberInfor, which can never exceed one page of 100 users.
      */
     val studentNumberInforBeanLiveData = MutableLiveData<List<StudentNumberInforBean>>()

    /**
     * Set to true only when the add request returns code 200 and to false for any other code; a
     * network or parse failure sets nothing, so observers get no signal in that case.
     */
    val isSeccessLiveData = MutableLiveData<Boolean>()

    /**
     * 获取集合点
     */
    fun findAllEvacuatePlace() {
        // The first lambda runs the request; any Throwable from await, from JSON parsing or from a
        // missing field lands in the second lambda instead of crashing.
        rxLifeScope.launch({

            // The body is kept as a String so the code/results envelope can be checked before
            // anything is decoded; the token header is read again on every call.
            val s = RxHttp.get("http://safe-gateway.example/api/safe/app/emergency/findAllEvacuatePlace")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toClass<String>()
                .await()
            // A body that is not a JSON object makes asJsonObject throw, which sends control to
            // the error lambda.
            val jsonElement = JsonParser.parseString(s)
            val asJsonObject = jsonElement.asJsonObject
            // For example, {"code":200,"results":[...]} takes this branch, while
            // {"code":401,"message":"..."} falls to the else branch.
            if (asJsonObject.get("code").asInt == 200) {
                val asJsonArray = asJsonObject.get("results").asJsonArray
                Log.e("tag", "=====findAllEvacuatePlace===${asJsonArray.toString()}")
                if (asJsonArray != null) {
                    // An empty results array decodes to an empty list, and that empty list is
                    // still posted to observers.
                    val fromJson =
                        Gson().fromJson(asJsonArray, Array<EvacuationPointBean>::class.java)
                    evacuationPointLiveData.value = fromJson.toMutableList()

                }
            } else {
                // The message field must be present and must be a string, otherwise asString
                // throws and the error lambda runs instead of the 401 handling.
                App.instance.showToast(asJsonObject.get("message")
                    .asString)
                if (asJsonObject.get("code").asInt == 401) {
                    //token失效 重新登录
                    UserInfoStore.clearUserInfo()
                    // The user info is cleared before the login screen starts, so the login flow
                    // never sees the old session.
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            it.cause
            it.message

            // getMsg returning an empty string suppresses the toast entirely.
            if (getMsg(it) != "") {
                App.instance.showToast(getMsg(it))
            }
        })

    }

    fun getUpdateInjuredPerson(emergencyId: String) {
        // Produces a one-key body, e.g. {"emergencyId":"E1"}.
        val jsonStudentId = Gson().toJson(
            mapOf(

                "emergencyId" to emergencyId,


                )
        )
        Log.e("tag", "====toLearnFeedBack=====${jsonStudentId}")
        rxLifeScope.launch({

            val s = RxHttp.postJson("http://safe-gateway.example/api/safe/app/injuredPerson/getList")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(jsonStudentId)
                .toClass<String>()
                .await()
            val jsonElement = JsonParser.parseString(s)
            val asJsonObject = jsonElement.asJsonObject
            Log.e("tag", "/api/safe/app/injuredPerson/getList===${asJsonObject.toString()}")
            if (asJsonObject.get("code").asInt == 200) {
                val asJsonArray = asJsonObject.get("results").asJsonArray
                if (asJsonArray != null) {
                    val fromJson =
                        Gson().fromJson(asJsonArray,
                            Array<InjuredPersonBean>::class.java)
                    mutableInjuredPersonLiveData.value = fromJson.toMutableList()

                }
            } else {
                App.instance.showToast(asJsonObject.get("message")
                    .asString)
                if (asJsonObject.get("code").asInt == 401) {
                    //token失效 重新登录
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            it.cause
            it.message

            if (getMsg(it) != "") {
                App.instance.showToast(getMsg(it))
            }
        })
    }


    /**
     * 上报
     */
    fun updateInjuredPerson(
        emergencyId: String,
        emergencyAreaId: String,
        studentNumber: String,
        casualtyStatus: Int, emergencyNote: String, studentId: String,
    ) {
        // A map is used so that keys can be left out; only the keys set here are sent.
        val hashMap = HashMap<String, Any>()
        hashMap["emergencyId"] = emergencyId
        // An empty area id is left out rather than sent as "": "" omits the key, while "A3" adds
        // "emergencyAreaId":"A3".
        if (emergencyAreaId.length > 0) {
            hashMap["emergencyAreaId"] = emergencyAreaId
        }
        hashMap["studentNumber"] = studentNumber
        hashMap["studentId"] = studentId
        // Kept as an Int so Gson writes it as a JSON number, not a string.
        hashMap["casualtyStatus"] = casualtyStatus
        hashMap["emergencyNote"] = emergencyNote

        // Gives, for example,
        // {"emergencyId":"E1","studentNumber":"2020","studentId":"7","casualtyStatus":1,"emergencyNote":""};
        // HashMap does not fix the key order.
        val jsonStudentId = Gson().toJson(hashMap)
        Log.e("tag", "====injuredPerson=====${jsonStudentId}")
        rxLifeScope.launch({

            val s = RxHttp.postJson("http://safe-gateway.example/api/safe/app/injuredPerson/add")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(jsonStudentId)
                .toClass<String>()
                .await()
            val jsonElement = JsonParser.parseString(s)
            val asJsonObject = jsonElement.asJsonObject
            Log.e("tag", "====/api/safe/app/injuredPerson/add===${asJsonObject.toString()}")
            if (asJsonObject.get("code").asInt == 200) {
                // Only the envelope code is checked here; the results of the add call are not
                // read.
                isSeccessLiveData.value = true

            } else {
                isSeccessLiveData.value = false
                App.instance.showToast(asJsonObject.get("message")
                    .asString)
                if (asJsonObject.get("code").asInt == 401) {
                    //token失效 重新登录
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            it.cause
            it.message

            if (getMsg(it) != "") {
                App.instance.showToast(getMsg(it))
            }
        })
    }


    /**
     * 获取所有的按钮
     */
    fun getAllButtons() {
        rxLifeScope.launch({

            // A GET with only the auth header; the button list depends on nothing but the token.
            val s = RxHttp.get("http://safe-gateway.example/api/safe/app/injuredPerson/getButtons")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toClass<String>()
                .await()
            val jsonElement = JsonParser.parseString(s)
            val asJsonObject = jsonElement.asJsonObject
            if (asJsonObject.get("code").asInt == 200) {
                val asJsonArray = asJsonObject.get("results").asJsonArray
                Log.e("tag", "=====/api/safe/app/injuredPerson/getButtons===${asJsonArray.toString()}")
                if (asJsonArray != null) {
                    val fromJson =
                        Gson().fromJson(asJsonArray, Array<InjuredPersonButtonBean>::class.java)
                    // Replaces the whole button list on each successful call.
                    InjuredPersonButtonLiveData.value = fromJson.toMutableList()

                }
            } else {
                App.instance.showToast(asJsonObject.get("message")
                    .asString)
                if (asJsonObject.get("code").asInt == 401) {
                    //token失效 重新登录
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            it.cause
            it.message

            if (getMsg(it) != "") {
                App.instance.showToast(getMsg(it))
            }
        })
    }

    /**
     * Searches student-role users whose data matches studentNumber, using the same envelope
     * handling as the other methods.
     */
    fun geStudentNumberInfor(studentNumber: String,studentName: String) {
        val hashMap = HashMap<String, Any>()
        // Fixed to the first page of 100, so any matches beyond the hundredth are never fetched.
        hashMap["page"] = 1
        hashMap["size"] =100
        // Limits the search to users whose initial role is student.
        hashMap["initialRoleType"] = "student"
        hashMap["searchContent"] = studentNumber

        rxLifeScope.launch({

            val s = RxHttp.postJson("http://safe-gateway.example/api/authz/user/admin/pageGetUsers")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(hashMap)
                .toClass<String>()
                .await()
            val jsonElement = JsonParser.parseString(s)
            val asJsonObject = jsonElement.asJsonObject
            if (asJsonObject.get("code").asInt == 200) {
                val asJsonArray = asJsonObject.get("results").asJsonArray
                Log.e("tag", "=====/api/safe/app/regexFindStudent/byStudentNumber===${asJsonArray.toString()}")
                if (asJsonArray != null) {
                    val fromJson =
                        Gson().fromJson(asJsonArray, Array<StudentNumberInforBean>::class.java)
                    // Each search replaces the previous results, so observers only see the latest
                    // query's page.
                    studentNumberInforBeanLiveData.value = fromJson.toMutableList()

                }
            } else {
                App.instance.showToast(asJsonObject.get("message")
                    .asString)
                if (asJsonObject.get("code").asInt == 401) {
                    //token失效 重新登录
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            it.cause
            it.message

            if (getMsg(it) != "") {
                App.instance.showToast(getMsg(it))
            }
        })
    }


}
