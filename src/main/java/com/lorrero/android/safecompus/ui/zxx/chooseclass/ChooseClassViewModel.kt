/*
 * Loads the class lists for choosing a class and adds or removes the user's regular class choice,
 * each through one gateway request launched in rxLifeScope. Results reach the screen only through
 * the three LiveData fields: the full class list, the regular class list and a Boolean clear
 * state. The remove and add calls read the raw JSON body themselves and, on code 401, clear stored
 * user info and open the login screen. getAllChooseClass builds its Authorization header with
 * UserTokenUtils, while the other three calls use UserTokenInforStore's access_token.
 */
package com.lorrero.android.safecompus.ui.zxx.chooseclass

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.alibaba.fastjson.JSON
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.getCode
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.api.toResponseList
import com.lorrero.android.safecompus.model.bean.FindAllClassBean
import com.lorrero.android.safecompus.model.bean.RegularClassBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.model.store.UserTokenInforStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.ToastHelper
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class ChooseClassViewModel : BaseViewModel() {
    val findAllClassLiveData = MutableLiveData<List<FindAllClassBean>>()
    val findRegularAllClassLiveData = MutableLiveData<List<RegularClassBean>>()
    /**
     * Set true only when removal answers code 200, and false on any other code or a failed removal
     * request; a failed add request also sets it false, but an add answered with a non-200 code
     * does not.
     */
    val clearStateLiveData = MutableLiveData<Boolean>()

    fun getAllChooseClass() {
        rxLifeScope.launch({
            val list = RxHttp.get("https://safe-gateway.example/api/safe/app/attend/findAllClass")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toResponseList<FindAllClassBean>()
                .await()
            // Assigning value directly relies on the launched block running on the main thread, as
            // LiveData.setValue requires.
            findAllClassLiveData.value = list
        }, {
            it.cause
            it.message
            // A toast appears only when getMsg yields a non-empty message, so an error without one
            // is otherwise silent.
            if (it.getMsg() != "")
                App.getInstance().showToast(it.getMsg())
        })
    }
    fun getRegularChooseClass(type: Int) {

        rxLifeScope.launch({
            // The !! throws when no token info is stored; because this runs inside the launched
            // block, that exception reaches the error lambda below.
            val list = RxHttp.get("https://safe-gateway.example/api/authz/user/UserAndClass/get")
                .addHeader("Authorization", UserTokenInforStore.getUserTokenInfor()!!.access_token)
                .add("type", type)
                    .toResponseList<RegularClassBean>()
                .await()
            findRegularAllClassLiveData.value = list
        }, {
            it.cause
            it.message
            if (it.getMsg() != "")
                App.getInstance().showToast(it.getMsg())
            Log.e("tag", "====getRegularChooseClass====${it.cause?.getCode()}")
        })
    }
    fun removeRegularChooseClass(type:Int) {
        rxLifeScope.launch({
            // The body is taken as a plain String, so the server's "code" field is not checked by
            // the request chain and is handled by hand below.
            val string = RxHttp.get("https://safe-gateway.example/api/authz/user/UserAndClass/deleteByUserId")
                .addHeader("Authorization", UserTokenInforStore.getUserTokenInfor()!!.access_token)
                .add("type", type)
                .toClass<String>().await()
            Log.e("tag", "==removeRegularChooseClass===${string}")
            var jsonObject = JSON.parseObject(string)
            // fastjson's getIntValue gives 0 when "code" is missing, so such a body takes the
            // failure branch.
            if (jsonObject.getIntValue("code") == 200) {
                clearStateLiveData.value = true
            } else {
                clearStateLiveData.value = false
                ToastHelper.showErrorToast(jsonObject.getString("message"))
                // A 401 in the body means the token was refused: user info is cleared before
                // LoginActivity is started.
                if (jsonObject.getIntValue("code") == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            clearStateLiveData.value = false
            it.cause
            it.message
            if (it.getMsg() != "")
                App.getInstance().showToast(it.getMsg())
        })
    }
    fun addRegularChooseClass(classId:String,className:String,gradeId:String,gradeName:String,type:Int) {
        // postJson sends these five entries as fields of one JSON body, with type kept as a
        // number.
        var map : HashMap<String, Any> = HashMap<String, Any> ()
        map["classId"] = classId
        map["className"] = className
        map["gradeId"] = gradeId
        map["gradeName"] = gradeName
        map["type"] = type
        rxLifeScope.launch({
            val string = RxHttp.postJson("https://safe-gateway.example/api/authz/user/UserAndClass/add")
                .addHeader("Authorization", UserTokenInforStore.getUserTokenInfor()!!.access_token)
                .addAll(map)
                .toClass<String>().await()
            Log.e("tag", "==removeRegularChooseClass===${string}")
            var jsonObject = JSON.parseObject(string)
            // Success on code 200 updates no LiveData, so callers get no signal that the class was
            // added.
            if (jsonObject.getIntValue("code") == 200) {
            } else {
                ToastHelper.showErrorToast(jsonObject.getString("message"))
                if (jsonObject.getIntValue("code") == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            clearStateLiveData.value = false
            it.cause
            it.message
            if (it.getMsg() != "")
                App.getInstance().showToast(it.getMsg())
        })
    }
}
