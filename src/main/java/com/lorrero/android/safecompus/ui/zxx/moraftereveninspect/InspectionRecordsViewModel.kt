/*
 * Fetches two lists from the gateway with RxHttp and publishes each through its own LiveData for
 * screens to observe. Each fetch launches in rxLifeScope, adds the user's Authorization header,
 * parses the body with the list parser for its bean type, and stores the result on success.
 * Failures go to the second lambda, which shows the error's msg as a toast. The two requests share
 * no state and can run in any order.
 */
package com.lorrero.android.safecompus.ui.zxx.moraftereveninspect

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.bean.InspectRecordBean
import com.lorrero.android.safecompus.model.bean.TypeAndTimeBean
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class InspectionRecordsViewModel : BaseViewModel() {
    //班级时间检查记录表
    val typeAndTimeLiveData:MutableLiveData<List<TypeAndTimeBean>> = MutableLiveData()

    /**
     * 班级时间检查记录表
     */
    fun getTypeAndTime() {
        // The first lambda runs the request; the second receives any error it throws.
        rxLifeScope.launch({
            val await = RxHttp.get("http://gateway.example/api/safe/middle/app/security/get/check/type/and/time")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toParser(TypeAndTimeListParser())
                .await()
            typeAndTimeLiveData.value = await
        }, {
            val cause = it.cause
            val message = it.message
            val msg = it.msg
            // The toast appears only when msg is not empty.
            if (msg != "") {
                App.instance.showToast(it.msg)
            }
        })

    }

    //班级所有被检查
    val inspectRecordLiveData  :MutableLiveData<List<InspectRecordBean>> = MutableLiveData()

    /**
     * 班级所有被检查
     */
    fun getAllInspecRecord(id: String) {
        // The JSON body has one field, so id "42" is sent as {"classId":"42"}.
        val hashMap = HashMap<String, String>()
        hashMap["classId"] = id

        rxLifeScope.launch({
             val list = RxHttp.postJson("http://gateway.example/api/safe/middle/app/security/get/student/check/list/app")
                 .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                 .addAll(hashMap).toParser(InspectRecordListParser())
                .await()
            inspectRecordLiveData.value = list
        },{
            val cause = it.cause
            val message = it.message

            val msg = it.msg
            if (msg != "") {
                App.instance.showToast(it.msg)
            }
        })
    }
}
