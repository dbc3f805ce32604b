/*
 * Fetches a department tree from the gateway and publishes it through LiveData. Both fetch methods
 * send the stored user token as the Authorization header, parse the body as a JSON object, and,
 * when its code is 200, post the result object to the same LiveData. Whichever call finishes last
 * sets what observers see. Other codes show the server message as a toast, and 401 also clears
 * stored user info and opens the login screen.
 */
package com.lorrero.android.safecompus.ui.selectRange

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class SelectRangeMessageModel : BaseViewModel() {

    /**
     * Both fetch methods write here, so observers cannot tell which endpoint produced the current
     * tree.
     */
    val mutablDepartmentTreeLiveData = MutableLiveData<JsonObject>()

    fun getDepartmentTree() {
        // The first lambda runs the request; the second receives anything thrown in it, including
        // network failures and JSON errors from the success path.
        rxLifeScope.launch({
            val data = RxHttp.get("https://safe-gateway.example/api/safe/app/getDepartmentTree")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>()
                .await()

            val reqJson = JsonParser.parseString(data)
                .asJsonObject
            Log.e("tag", "/api/safe/app/getDepartmentTree" + reqJson.toString())
            // This is the status field inside the response body, not the HTTP status.
            if (reqJson["code"].asInt == 200) {
                val treeJson = reqJson["result"].asJsonObject
                treeJson?.let {
                    mutablDepartmentTreeLiveData.value = it
                }

            } else {
                App.instance.showToast(reqJson["message"].asString)
                // A 401 ends the session: stored user info is wiped before the login screen is
                // started.
                if (reqJson["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val code = it.cause
            val msg = it.message
            // Only errors that getMsg maps to a non-empty text are toasted and logged; the rest
            // are ignored silently.
            if (it.getMsg() != "") {
                App.instance.showToast(it.getMsg())
                Log.e("tag", "==code===$code===msg===$msg")
            }

        })

    }


    /**
     * Same flow as getDepartmentTree, but against the emergency message-tree endpoint and into the
     * same LiveData.
     */
    fun getPrimaryDepartmentTree() {
        rxLifeScope.launch({
            val data = RxHttp.get("https://safe-gateway.example/api/safe/app/emergency/findMessageTree")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>()
                .await()
            val reqJson = JsonParser.parseString(data)
                .asJsonObject
            Log.e("tag", "/api/safe/app/getDepartmentTree" + reqJson.toString())
            if (reqJson["code"].asInt == 200) {
                val treeJson = reqJson["result"].asJsonObject
                treeJson?.let {
                    mutablDepartmentTreeLiveData.value = it
                }

            } else {
                App.instance.showToast(reqJson["message"].asString)
                if (reqJson["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            val code = it.cause
            val msg = it.message
            if (it.getMsg() != "") {
                App.instance.showToast(it.getMsg())
                Log.e("tag", "==code===$code===msg===$msg")
            }
        })
    }


}
