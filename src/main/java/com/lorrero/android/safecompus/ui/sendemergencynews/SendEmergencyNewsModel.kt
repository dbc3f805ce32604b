/*
 * Fetches lists of schools and organizations matching a search name and publishes them through
 * LiveData for the UI to observe. Each fetch method sends a GET request with the name and showTest
 * parameters and reads the reply as a raw string. It parses that string with Gson and maps each
 * entry of "results" to a SelectSchoolBean. A non-200 code is shown as a toast instead, and 401
 * also signs the user out.
 */
package com.lorrero.android.safecompus.ui.sendemergencynews

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.SelectSchoolBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.ui.login.LoginActivity
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class SendEmergencyNewsModel : BaseViewModel() {
    /**
     * Holds the latest parsed school list; it is set only after a reply with code 200, so a failed
     * search leaves the previous list in place.
     */
    val selectSchoolLiveData = MutableLiveData<List<SelectSchoolBean>>()
    /**
     * Same as the school list, but filled by getSelectOrganization.
     */
    val selectOrganizationLiveData = MutableLiveData<List<SelectSchoolBean>>()

    /**
     * Runs in rxLifeScope: the request is awaited in the coroutine, and any exception from the
     * request or from JSON parsing goes to onError.
     */
    fun getSelectSchool(searchName:String,showTest:Int){
        rxLifeScope.launch({
            val schoolList = RxHttp.get("http://api-gateway.example/api/safe/app/findSchoolList")
                .add("name",searchName)
                .add("showTest",showTest)
                .toParser<String>()
                .await()
            // The body is parsed by hand rather than into a typed bean, so the top-level "code"
            // decides success before "results" is read.
            val parseObject = JsonParser.parseString(schoolList)
            if (parseObject.asJsonObject.get("code").asInt==200){
                val list: MutableList<SelectSchoolBean> = mutableListOf()
                parseObject.asJsonObject.get("results").asJsonArray.forEach {p->
                    Log.e("tag","======p.asJsonObject==="+p.asJsonObject)
                    // logoUrl is optional; for example, {"fullName":"A","id":"7"} becomes
                    // SelectSchoolBean("A", "7", "").
                    if (p.asJsonObject.has("logoUrl")){
                        list.add(
                            SelectSchoolBean(
                                p.asJsonObject.get("fullName").asString,
                                p.asJsonObject.get("id").asString,
                                p.asJsonObject.get("logoUrl").asString
                            )
                        )
                    }else{
                        // fullName and id are read unconditionally, so an entry missing either
                        // throws and ends in onError with no list published.
                        list.add(
                            SelectSchoolBean(
                                p.asJsonObject.get("fullName").asString,
                                p.asJsonObject.get("id").asString,
                               ""
                            )
                        )
                    }

                }

                // The whole list is published at once, after every entry has been mapped.
                selectSchoolLiveData.value = list
            }else{
                App.instance.showToast(parseObject.asJsonObject.get("message").asString)
                // 401 drops the stored user info before opening the login screen, so the user is
                // not treated as signed in.
                if (parseObject.asJsonObject.get("code").asInt==401){
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        },
            onError = {e->
                if(e.msg!=""){
                    // An empty msg is not shown.
                    App.instance.showToast(e.msg)
                }
            })
    }

    /**
     * Mirrors getSelectSchool with the organization endpoint, and fills selectOrganizationLiveData
     * instead.
     */
    fun getSelectOrganization(searchName:String,showTest:Int){
        rxLifeScope.launch({
            val schoolList = RxHttp.get("http://api-gateway.example/api/safe/app/findOrganizationList")
                .add("name",searchName)
                .add("showTest",showTest)
                .toParser<String>()
                .await()
            val parseObject = JsonParser.parseString(schoolList)
            if (parseObject.asJsonObject.get("code").asInt==200){
                val list: MutableList<SelectSchoolBean> = mutableListOf()
                parseObject.asJsonObject.get("results").asJsonArray.forEach {p->
                    Log.e("tag","======p.asJsonObject==="+p.asJsonObject)
                    // The same optional-logo rule applies: a missing logoUrl becomes an empty
                    // string.
                    if (p.asJsonObject.has("logoUrl")){
                        list.add(
                            SelectSchoolBean(
                                p.asJsonObject.get("fullName").asString,
                                p.asJsonObject.get("id").asString,
                                p.asJsonObject.get("logoUrl").asString
                            )
                        )
                    }else{
                        list.add(
                            SelectSchoolBean(
                                p.asJsonObject.get("fullName").asString,
                                p.asJsonObject.get("id").asString,
                                ""
                            )
                        )
                    }

                }

                selectOrganizationLiveData.value = list
            }else{
                App.instance.showToast(parseObject.asJsonObject.get("message").asString)
                // 401 clears the session and opens login, as in getSelectSchool.
                if (parseObject.asJsonObject.get("code").asInt==401){
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        },
            onError = {e->
                if(e.msg!=""){
                    App.instance.showToast(e.msg)
                }
            })
    }

}
