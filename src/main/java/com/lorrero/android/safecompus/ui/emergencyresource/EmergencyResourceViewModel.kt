/*
 * Loads emergency resource records with one authorized GET, which EmergencyResourcesListParser
 * turns into a list published through mutableEmergencyResourceTLiveData. Failures go to
 * EmergencyResourceErrorHandler, so the LiveData then keeps its previous value.
 */
package com.lorrero.android.safecompus.ui.emergencyresource

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.model.bean.EmergencyResourcesBean
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class EmergencyResourceViewModel : BaseViewModel(){

    val mutableEmergencyResourceTLiveData = MutableLiveData<List<EmergencyResourcesBean>>()

    fun getEmergencyResourceLocationData(){
        rxLifeScope.launch({
            val r = RxHttp.get("http://gateway.example/api/safe/app/emergenceResources/overdue?flag=1")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toParser<List<EmergencyResourcesBean>>(EmergencyResourcesListParser())
                .await()
            // Each successful call replaces the whole list; nothing is merged.
            mutableEmergencyResourceTLiveData.value = r
        },EmergencyResourceErrorHandler)
    }
}
