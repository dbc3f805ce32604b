/*
 * Loads regional inspection data for screens that observe this view model: the list of areas,
 * emergency resources per region, and resource kinds for the school. Each fetch method starts a
 * coroutine tied to the view model's lifecycle, sends an authorized GET, reads the reply as raw
 * text, and puts the parsed "results" array into its own LiveData. When a reply's "code" is not
 * 200, the server's "message" is shown as a toast, and a 401 also clears the stored user and opens
 * the login screen. The methods share no state except their LiveData, so they can be called in any
 * order.
 */
package com.lorrero.android.safecompus.ui.regionalinspection

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.AllEmergencyResourcesBySchoolBean
import com.lorrero.android.safecompus.model.bean.AllRegionalInspectionBean
import com.lorrero.android.safecompus.model.bean.SingleRegionBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class RegionalInspectionViewModel:BaseViewModel() {
    /**
     * Set only by getAllAreas, so observers get a new list after each successful call.
     */
    val mutableAllRegionalInspectionBeanLiveData: MutableLiveData<MutableList<AllRegionalInspectionBean>> =
        MutableLiveData()

    /**
     * Set only by getAllSingleLx, with the resource details for the requested regions.
     */
    val mutableAllSingleRegionalInspectionBeanLiveData: MutableLiveData<MutableList<SingleRegionBean>> =
        MutableLiveData()
    /**
     *  根据区域获取全校应急资源
     */
    fun getAllSingleLx (regionIdList:String){
        rxLifeScope.launch {
            // regionIdList is added to the ids query parameter as-is, so the caller must already
            // format it the way the server expects. The token header is read again on every call.
            val allSingleLxData =RxHttp.get("https://safe-gateway.example/api/safe/app/emergenceResources/batchFindDetailByRegion?ids="+regionIdList).addHeader("Authorization",UserTokenUtils().getHeadUserToken()).toClass<String>().await()!!
            JsonParser.parseString(allSingleLxData).apply {
                // The reply's code is checked before "results" is read, because an error reply is
                // read for its "message" instead.
                if (this.asJsonObject.get("code").asInt==200){
                    val results =  this.asJsonObject.get("results").asJsonArray.also {
                        Log.e("tag","=====api/safe/app/emergenceResources/batchFindDetailByRegion?id==="+it.toString())
                    }
                    results?.let {
                        val gson = Gson()
                        val list =
                            gson.fromJson(it, Array<SingleRegionBean>::class.java).toMutableList()
                        mutableAllSingleRegionalInspectionBeanLiveData.value = list
                    }
                }else{
                    App.instance.showToast(this.asJsonObject.get("message").asString)
                    // A 401 means the session token was refused, so the stored user info is wiped
                    // before the login screen opens and the next login starts clean.
                    if (this.asJsonObject.get("code").asInt==401){
                        UserInfoStore.clearUserInfo()
                        ActivityHelper.start(LoginActivity::class.java)
                    }
                }
            }
        }
    }


    /**
     *  获取所有的区域
     */
    fun getAllAreas (){
        rxLifeScope.launch {
            //api/safe/app/daily/getAreas
            val allAreasData =RxHttp.get("https://safe-gateway.example/api/safe/app/daily/getAreas").addHeader("Authorization",UserTokenUtils().getHeadUserToken()).toClass<String>().await()!!
            JsonParser.parseString(allAreasData).apply {
                if (this.asJsonObject.get("code").asInt==200){
                    val results =  this.asJsonObject.get("results").asJsonArray.also {
                        Log.e("tag","=====/api/safe/app/daily/getAreas==="+it.toString())
                    }
                    results?.let {
                        val gson = Gson()
                        val list =
                            gson.fromJson(it, Array<AllRegionalInspectionBean>::class.java).toMutableList()
                        mutableAllRegionalInspectionBeanLiveData.value = list
                    }
                }else{
                    App.instance.showToast(this.asJsonObject.get("message").asString)
                    if (this.asJsonObject.get("code").asInt==401){
                        UserInfoStore.clearUserInfo()
                        ActivityHelper.start(LoginActivity::class.java)
                    }
                }
            }
        }
    }
    /**
     *  根据学校获取所有的类别
     */
    val mutableAllEmergencyResourcesBySchoolLiveData: MutableLiveData<MutableList<AllEmergencyResourcesBySchoolBean>> =
        MutableLiveData()
    fun getAllEmergenceResourcesBySchool (){
        // The second lambda is the error handler. It is empty, so a network or parsing exception
        // ends this call with no toast and no LiveData update.
        rxLifeScope.launch({
            val allEmergenceResourcesBySchoolData =RxHttp.get("https://safe-gateway.example/api/safe/app/emergenceResources/findAllKindBySchool").addHeader("Authorization",UserTokenUtils().getHeadUserToken()).toClass<String>().await()!!
            JsonParser.parseString(allEmergenceResourcesBySchoolData).apply {
                if (this.asJsonObject.get("code").asInt==200){
                    val results =  this.asJsonObject.get("results").asJsonArray.also {
                        Log.e("tag","=====/api/safe/app/emergenceResources/findAllKindBySchool==="+it.toString())
                    }
                    results?.let {
                        val gson = Gson()
                        val list =
                            gson.fromJson(it, Array<AllEmergencyResourcesBySchoolBean>::class.java).toMutableList()
                        mutableAllEmergencyResourcesBySchoolLiveData.value = list
                    }
                }else{
                    App.instance.showToast(this.asJsonObject.get("message").asString)
                    if (this.asJsonObject.get("code").asInt==401){
                        UserInfoStore.clearUserInfo()
                        ActivityHelper.start(LoginActivity::class.java)
                    }
                }
            }
        },{

        })
    }



}
