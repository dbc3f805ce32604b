/*
 * Loads pending attendance items from the campus gateway and sends approval decisions back,
 * publishing results through LiveData. getAllProcessed fills findAllProcessedLiveData, while
 * dealLeave and dealApproval post JSON bodies and report the outcome through the shared
 * changeStateLiveData. Every request carries the user token header and runs in rxLifeScope with a
 * success block and an error block.
 */
package com.lorrero.android.safecompus.ui.zxx.myactivities.fragment.pending

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.alibaba.fastjson.JSON
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.AllProcessedBean
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.ToastHelper
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class PendingViewModel:BaseViewModel() {

    /**
     * Holds the last list returned by getAllProcessed and is left as it was when that request
     * fails.
     */
    val findAllProcessedLiveData: MutableLiveData<List<AllProcessedBean>> =
        MutableLiveData<List<AllProcessedBean>>()

    /**
     * Set to true when an approval call returns code 200, and to false for any other code or any
     * request error; dealLeave and dealApproval both write to it, so an observer cannot tell which
     * call produced a value.
     */
    val changeStateLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

//    获取待处理活动
   fun getAllProcessed() {
       // The second lambda receives any exception from the request or the list parsing and shows a
       // toast only when getMsg returns a non-empty message.
       rxLifeScope.launch ({
           val await = RxHttp.get("https://gateway.campus-service.example/api/safe/app/attend/findAllProcessed")
               .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
               .toParser(object : ResponseListParser<List<AllProcessedBean>>() {}).await()
           Log.e("tag", "==attend/findAllProcessed==" + await.size)
           findAllProcessedLiveData.value=await
       },{
           it.cause
           it.message
           if (it.getMsg() != "") {
               App.getInstance().showToast(it.getMsg())
           }
       })

    }

    //操作审批
    fun dealLeave(type:String,allApprovalStatus:String,kind:String,id:String) {
        // These four entries become the JSON body through addAll, with the keys sent exactly as
        // written.
        val hashMap = HashMap<String, String>()
        hashMap["type"] = type
        hashMap["allApprovalStatus"] = allApprovalStatus
        hashMap["kind"] = kind
        hashMap["id"] = id
        rxLifeScope.launch ({
            val await = RxHttp.postJson("https://gateway.campus-service.example/api/safe/app/attend/approveProcessed")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(hashMap)
                .toClass<String>()
                .await()
            // The body is read as a plain string and parsed here so the code and message fields
            // can be checked by hand; getIntValue gives 0 when code is absent, which counts as a
            // failure.
            val parseObject = JSON.parseObject(await)
            Log.e("tag", "==attend/approveProcessed==" + parseObject)
            if (parseObject.getIntValue("code") == 200) {
                changeStateLiveData.value=true
            } else {
                changeStateLiveData.value=false
                ToastHelper.showErrorToast(parseObject.getString("message"))
                // For example, a body with code 401 sets false, shows its message as an error
                // toast, and then opens the login screen.
                if (parseObject.getIntValue("code") == 401) {
                    //退回到登录页-重新登录
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        },{
            // Network or parse failures also post false, so every finished call produces exactly
            // one value.
            changeStateLiveData.value=false
            it.cause
            it.message
            if (it.getMsg() != "") {
                App.getInstance().showToast(it.getMsg())
            }
        })

    }

    /**
     * Follows the same flow as dealLeave but sends only id and approvalStatus to the approveActive
     * endpoint.
     */
    fun dealApproval(
        id: String,
        approvalStatus: String
    ){
        val hashMap = HashMap<String, String>()
        hashMap["id"] = id
        hashMap["approvalStatus"] = approvalStatus
        rxLifeScope.launch ({
            val await = RxHttp.postJson("https://gateway.campus-service.example/api/safe/app/attend/approveActive")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(hashMap)
                .toClass<String>()
                .await()
            val parseObject = JSON.parseObject(await)
            Log.e("tag", "==attend/approveActive==" + parseObject)
            if (parseObject.getIntValue("code") == 200) {
                changeStateLiveData.value=true
            } else {
                changeStateLiveData.value=false
                ToastHelper.showErrorToast(parseObject.getString("message"))
                if (parseObject.getIntValue("code") == 401) {
                    //退回到登录页-重新登录
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        },{
            changeStateLiveData.value=false
            it.cause
            it.message
            if (it.getMsg() != "") {
                App.getInstance().showToast(it.getMsg())
            }
        })

    }
}
