/*
 * Loads the contact groups for one event and exposes them as LiveData: getAllEmergencyContact
 * starts a request in the ViewModel's rxLifeScope, and observers of
 * mutableEmergencyContactLiveData receive the parsed list.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess.emergencycontact

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.model.bean.EmergencyContactBean
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class EmergencyContactViewModel : BaseViewModel(){

    val mutableEmergencyContactLiveData = MutableLiveData<List<EmergencyContactBean>>()

    /**
     * 根据事件id 获取该事件的所有通讯录
     */
    fun getAllEmergencyContact(incidentId: String) {
        rxLifeScope.launch({

            //获取用户token
            val headerUserToken = UserTokenUtils().getHeadUserToken()

            val await = RxHttp.get("http://api-host.example/api/safe/app/emergency/findAllCadreGroup?cadreEvent=" + incidentId).addHeader(
                "Authorization", headerUserToken
            ).toParser<List<EmergencyContactBean>>(AllEmergencyContactParser()).await()

            // The scope runs on the main thread, which LiveData.value requires; any failure skips
            // this and reaches GetAllEmergencyContactErrorHandler, leaving the old list.
            mutableEmergencyContactLiveData.value = await

        },GetAllEmergencyContactErrorHandler)
    }
}
