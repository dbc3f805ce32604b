/*
 * ViewModel holding no state; its only method has an empty body.
 */
package com.lorrero.android.safecompus.ui.emergencytype

import com.lorrero.android.safecompus.base.BaseViewModel

/**
 * 应急类型
 */
class EmergencyTypeModel : BaseViewModel() {


    fun getYhList(){
    }

}
