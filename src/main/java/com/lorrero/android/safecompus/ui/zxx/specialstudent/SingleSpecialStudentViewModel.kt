/*
 * Loads the inspection records created for one special student from the server and publishes them
 * through LiveData for the record screen. Each call starts a coroutine that sends an authorized
 * GET, parses the response into a list and stores it. Failures end in a toast instead.
 */
package com.lorrero.android.safecompus.ui.zxx.specialstudent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.SingleSpecialStudentBean
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class SingleSpecialStudentViewModel : BaseViewModel() {

    /**
     * Holds the latest fetched list; each successful call overwrites it.
     */
    val singleSpecialStudentListLiveData = MutableLiveData<List<SingleSpecialStudentBean>>()

    fun getSingleSpecialByClass(
        studentId: String
    ) {
        // 获取单个特异学生创建的检查记录
        rxLifeScope.launch({

            // studentId is sent as a query parameter and the user token as the Authorization
            // header; await suspends until the parsed list is ready.
            val singleSpicalClassNumList = RxHttp.get("https://safe-gateway.example/api/safe/middle/security/get/app/student/specific/info/list")
                .setAssemblyEnabled(false)
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .add("studentId",studentId)
                .toParser(object : ResponseListParser<List<SingleSpecialStudentBean>>() {})
                .await()

            singleSpecialStudentListLiveData.value = singleSpicalClassNumList


        }, {
            it.cause
            it.message
            // Shows a toast only when the message is non-empty; on failure the LiveData keeps its
            // previous value.
            if (it.getMsg() != "")
                App.instance.showToast(it.getMsg())

        }
        )

    }
}
