/*
 * Drives a school-selection and login flow through three network calls, each run in rxLifeScope
 * with a success block and an error block, and publishes results through LiveData fields.
 * getSelectSchool lists school nodes for a user name, and toLogin then signs in with a chosen
 * school and credentials. A login result carries either user details or a token. In the token
 * case, toLogin stores the token and chains into getMiddleAndShortSchoolPlatform, which reads it
 * back from UserTokenInforStore.
 */
package com.lorrero.android.safecompus.ui.selectchooseschool

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.api.ResponseParser
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.MiddleAndShortSchoolPlatformBean
import com.lorrero.android.safecompus.model.bean.SelectSchoolsBean
import com.lorrero.android.safecompus.model.bean.TokenInforBean
import com.lorrero.android.safecompus.model.bean.UserInfo
import com.lorrero.android.safecompus.model.bean.UsersBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore
import com.lorrero.android.safecompus.model.store.UserTokenInforStore
import com.lorrero.android.safecompus.utils.ToastHelper
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class SelectChooseSchoolViewModel : BaseViewModel() {
    var selectSchoolLiveData = MutableLiveData<List<SelectSchoolsBean>>()
    var midAndShortInforLiveData = MutableLiveData<MiddleAndShortSchoolPlatformBean>()
    /**
     * Set by both toLogin and getMiddleAndShortSchoolPlatform. It is true only after user info or
     * platform context has been stored, and false on a request error, a null context or a non-200
     * login code.
     */
    var loginStateLiveData = MutableLiveData<Boolean>()

    /**
     * isProvince is sent as its own parameter and also picks the projectCode: true sends
     * "safe-school-province", false sends "safe-school".
     */
    fun getSelectSchool(userName: String, isProvince: Boolean) {
        rxLifeScope.launch({
            val list = RxHttp.get("http://campus-api.example/api/authz/admin/data/root/nodes.json?accountType=username&clientId=YOUR_CLIENT_ID")
                .setAssemblyEnabled(false)
                .add("userName", userName)
                .add("isProvince", isProvince)
                .add(
                    "projectCode",
                    if (isProvince) "safe-school-province" else "safe-school"
                )
                .toParser(object : ResponseListParser<List<SelectSchoolsBean>>() {})
                .await()
            // Written only on success, so after a failure observers keep the previous list.
            selectSchoolLiveData.value = list
        }, {
            var error = it.cause
            var errorMsg = it.message
            // The error toast appears only when getMsg yields non-empty text; otherwise the
            // failure shows nothing.
            if (getMsg(it) != "") {
                ToastHelper.showErrorToast(getMsg(it))
            }

        })
    }

    fun getMiddleAndShortSchoolPlatform() {

        rxLifeScope.launch({
            // UserTokenInforStore.userTokenInfor must be set beforehand, as toLogin does, because
            // its access_token is sent as the Authorization header.
            val userMiddleAndShortSchoolPlatformInfor =
                RxHttp.get("http://campus-api.example/api/authz/admin/user/context.json")
                    .setAssemblyEnabled(false)
                    .addHeader("Authorization", UserTokenInforStore.userTokenInfor!!.access_token)
                    .toParser(object : ResponseParser<MiddleAndShortSchoolPlatformBean>() {})
                    .await()
            // A null parsed body counts as a failed login: the store is left unchanged and false
            // is posted.
            if (userMiddleAndShortSchoolPlatformInfor != null) {
                UserMiddleAndShortSchoolPlatformStore.userMiddleAndShortSchoolPlatformInfor =
                    userMiddleAndShortSchoolPlatformInfor
                loginStateLiveData.value = true
            } else {
                loginStateLiveData.value = false
            }
        }, {
            // Any request or parsing failure here also reports the login as failed.
            loginStateLiveData.value = false
            var error = it.cause
            var errorMsg = it.message
            if (getMsg(it) != "") {
                ToastHelper.showErrorToast(getMsg(it))
            }

        })
    }


    fun toLogin(selectSchoolsBean: SelectSchoolsBean, usersBean: UsersBean) {
        rxLifeScope.launch({
            // Password-grant form where the selected school's id is sent as both routeNodeId and
            // rootNodeId. The body is read as a plain string so the code and result shape can be
            // checked by hand.
            val login = RxHttp.postForm("http://campus-api.example/api/authz/oauth2/token.json")
                .setAssemblyEnabled(false)
                .add("client_id", "YOUR_CLIENT_ID")
                .add("grant_type", "password")
                .add("projectCode", "safe-school")
                .add("origin", selectSchoolsBean.origin)
                .add("routeNodeId", selectSchoolsBean.id)
                .add("username", usersBean.userName)
                .add("password", usersBean.passWord)
                .add("rootNodeId", selectSchoolsBean.id)
                .toParser(object : SimpleParser<String>() {})
                .await()
            var asJsonObjects = JSON.parseObject(login)
            var code = asJsonObjects.getInteger("code")
            if (code == 200) {
                var result = asJsonObjects.getJSONObject("result")
                Log.e("tag", "===result===${result?.keys}")
                // When result holds loginDto, it is mapped into UserInfo and success is posted at
                // once, with no token or context request.
                if (result.getJSONObject("loginDto") != null) {
                    Log.e("tag", "===asJsonObjects.get(\"loginDto\").asJsonObject===${result.getJSONObject("loginDto")}")
                    var asJsonObject = result.getJSONObject("loginDto")
                    UserInfoStore.userInfo = Gson().fromJson(
                        asJsonObject.toString(),
                        UserInfo::class.java
                    )
                    loginStateLiveData.value = true
                } else {
                    Log.e("tag", "===oauthTokenResponse===${result.getJSONObject("oauthTokenResponse") != null}")
                    // The token is stored before the chained call, which sends it. If result holds
                    // neither loginDto nor oauthTokenResponse, nothing is posted to
                    // loginStateLiveData.
                    if (result.getJSONObject("oauthTokenResponse") != null) {
                        UserTokenInforStore.userTokenInfor = Gson().fromJson(
                            result.getJSONObject("oauthTokenResponse").toString(),
                            TokenInforBean::class.java
                        )
                        Log.e("tag", "===UserTokenInforStore===${UserTokenInforStore.userTokenInfor != null}")
                        // The login state is posted by this chained call, not here.
                        getMiddleAndShortSchoolPlatform()
                    }
                }
            } else {
                // For non-200 codes the server's message field is shown and failure is reported.
                ToastHelper.showErrorToast(asJsonObjects.getString("message"))
                loginStateLiveData.value = false
            }

        }, {
            loginStateLiveData.value = false
            var error = it.cause
            var errorMsg = it.message
            if (getMsg(it) != "") {
                ToastHelper.showErrorToast(getMsg(it))
            }

        })
    }

}
