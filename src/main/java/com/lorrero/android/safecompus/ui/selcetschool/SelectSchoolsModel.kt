/*
 * Fetches school and organization lists from a gateway, filtered by a search name and a showTest
 * flag, and publishes them as SelectSchoolBean lists through two LiveData fields. Each fetch runs
 * in rxLifeScope and reads the body as a raw String through its own parser. Gson's JsonParser then
 * parses that String by hand. A code of 200 publishes the list; any other code shows the server
 * message as a toast, and 401 also clears the stored user info and opens the login screen. Request
 * or parsing failures go to the error block, which shows a toast only when the error text is not
 * empty.
 */
package com.lorrero.android.safecompus.ui.selcetschool

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.bean.SelectSchoolBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class SelectSchoolsModel : BaseViewModel() {

    /**
     * Set only by getSelectSchool after a 200 response; each success replaces the whole list.
     */
    val selectSchoolLiveData = MutableLiveData<MutableList<SelectSchoolBean>>()
    /**
     * Set only by getSelectOrganization after a 200 response; each success replaces the whole
     * list.
     */
    val selectOrganizationLiveData = MutableLiveData<MutableList<SelectSchoolBean>>()

    /**
     * 学校
     */
    fun getSelectSchool(searchName: String, showTest: Int) {
        val mUrl = "http://gateway.example/api/safe/app/findSchoolList"

        // The first lambda runs the request and the parsing; the second receives anything thrown
        // in the first, including Gson errors from the reads below.
        rxLifeScope.launch({
            // Both name and showTest go out as request parameters, and await suspends until the
            // body arrives as a String.
            val result = RxHttp.get(mUrl)
                .add("name", searchName)
                .add("showTest", showTest)
                .toParser<String>(SelectSchoolParser())
                .await()

            // A missing "code", "results", "fullName" or "id" makes a read below throw, so the
            // error block runs and nothing is published.
            val jAll = JsonParser.parseString(result)
            if (jAll.asJsonObject.get("code").asInt == 200) {
                val jsonArray =
                    jAll.asJsonObject.get("results").asJsonArray

                // An empty "results" array still publishes an empty list, which clears any earlier
                // results for observers.
                val organiziation = arrayListOf<SelectSchoolBean>()
                jsonArray.forEach { p ->

                    Log.e("tag", "======p.asJsonObject===" + p.asJsonObject)

                    // A missing logoUrl becomes an empty string, so consumers never get a null
                    // logo.
                    if (p.asJsonObject.has("logoUrl")) {

                        organiziation.add(
                            SelectSchoolBean(
                                fullName = p.asJsonObject.get("fullName").asString,
                                id = p.asJsonObject.get("id").asString,
                                logoUrl = p.asJsonObject.get("logoUrl").asString,
                            )
                        )
                    } else {
                        organiziation.add(
                            SelectSchoolBean(
                                fullName = p.asJsonObject.get("fullName").asString,
                                id = p.asJsonObject.get("id").asString,
                                logoUrl = "",
                            )
                        )
                    }
                }
                selectSchoolLiveData.value = organiziation
            } else {
                // On any non-200 code the server's "message" is shown as a toast.
                val msg = jAll.asJsonObject.get("message").asString
                App.instance.showToast(msg)
                // Only 401 also clears the stored user info and sends the user to LoginActivity;
                // other codes just show the toast.
                if (jAll.asJsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            it.cause
            it.message
            // msg is an extension from the project's api package; when it is an empty string, no
            // toast is shown.
            if (it.msg != "") {
                App.instance.showToast(it.msg)
            }
        })
    }

    /**
     * 机构
     */
    fun getSelectOrganization(searchName: String, showTest: Int) {
        // Same flow as getSelectSchool; only the endpoint, the parser and the target LiveData
        // differ.
        val mUrl = "http://gateway.example/api/safe/app/findOrganizationList"

        rxLifeScope.launch({
            val result = RxHttp.get(mUrl)
                .add("name", searchName)
                .add("showTest", showTest)
                .toParser<String>(SelectOrganizationParser())
                .await()

            val jAll = JsonParser.parseString(result)
            if (jAll.asJsonObject.get("code").asInt == 200) {
                val jsonArray =
                    jAll.asJsonObject.get("results").asJsonArray

                val organiziation = arrayListOf<SelectSchoolBean>()
                jsonArray.forEach { p ->

                    Log.e("tag", "======p.asJsonObject===" + p.asJsonObject)

                    if (p.asJsonObject.has("logoUrl")) {

                        organiziation.add(
                            SelectSchoolBean(
                                fullName = p.asJsonObject.get("fullName").asString,
                                id = p.asJsonObject.get("id").asString,
                                logoUrl = p.asJsonObject.get("logoUrl").asString,
                            )
                        )
                    } else {
                        organiziation.add(
                            SelectSchoolBean(
                                fullName = p.asJsonObject.get("fullName").asString,
                                id = p.asJsonObject.get("id").asString,
                                logoUrl = "",
                            )
                        )
                    }
                }
                selectOrganizationLiveData.value = organiziation
            } else {
                val msg = jAll.asJsonObject.get("message").asString
                App.instance.showToast(msg)
                // As in getSelectSchool, a 401 clears the stored login and opens LoginActivity
                // after the toast.
                if (jAll.asJsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }

            }
        }, {
            it.cause
            it.message
            if (it.msg != "") {
                App.instance.showToast(it.msg)
            }
        })
    }


}
