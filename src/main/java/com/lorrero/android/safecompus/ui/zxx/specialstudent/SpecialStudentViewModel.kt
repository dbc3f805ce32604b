/*
 * Loads the special students of one class and publishes them through a LiveData that the UI
 * observes. The request runs in rxLifeScope, carries the header from UserTokenUtils and is parsed
 * by ResponseListParser into a list.
 */
package com.lorrero.android.safecompus.ui.zxx.specialstudent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.SpecialStudentBean
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class SpecialStudentViewModel : BaseViewModel() {

    /**
     * Written only on success, so after a failed request observers still hold the previous class's
     * list.
     */
    val specialStudentListLiveData = MutableLiveData<List<SpecialStudentBean>>()

    /**
     * 根据班级获取特殊学生列表
     */
    fun getSpecialByClass(classId: String){
        // Any network or parse error lands here; a toast appears only when getMsg is nonempty.
        rxLifeScope.launch(onError = {
            if (it.getMsg()!=""){
                App.instance.showToast(it.getMsg())
            }
        }, block = {
            val specialClassList = RxHttp.get("https://api-gateway.example/api/safe/middle/security/get/app/student/specific/list")
                .setAssemblyEnabled(false)
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .add("classId", classId)
                .toParser(object : ResponseListParser<List<SpecialStudentBean>>() {}).await()
            specialStudentListLiveData.value = specialClassList
        })
    }

}
