/*
 * Loads the safety-agreement records for one class's students over HTTP in a lifecycle-bound
 * coroutine. It publishes them through live data that the activity observes, and a failure shows a
 * toast instead.
 */
package com.lorrero.android.safecompus.ui.zxx.myactivities.signsafetyletter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.CheckStudentSignSafeArgumentBean
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class SignSafetyLetterViewModel : BaseViewModel() {
    /**
     * Each successful load replaces the whole list.
     */
    val allSignSafetyLetterStudentLiveData: MutableLiveData<List<CheckStudentSignSafeArgumentBean>> =
        MutableLiveData()

    /**根据班级Id获取班级所有学生的安全护教协议书*/
    fun getAllSignSafetyLetterStudent(classId: String) {
        rxLifeScope.launch({
            // The user token goes in the Authorization header and classId is added as a request
            // parameter. SignSafetyLetterListParser turns the response into the list.
            val allSignSafetyLetterStudent: List<CheckStudentSignSafeArgumentBean> = RxHttp.get(
                "https://gateway.example/api/safe/app/safetyAgreement/open/findClassStudent")
                .addHeader("Authorization",UserTokenUtils().getHeadUserToken()).add("classId", classId)
                .toParser(SignSafetyLetterListParser())
                .await()
            allSignSafetyLetterStudentLiveData.value = allSignSafetyLetterStudent
        }, {
            it.cause
            it.message

            // A toast appears only when getMsg returns non-empty text. On failure the live data
            // keeps its previous value.
            if (getMsg(it) != ""){
                showToast(App.instance,getMsg(it))
            }


        })

    }


}
