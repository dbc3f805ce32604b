/*
 * ViewModel exposing one observable list of PassWordOpenDoorBean items; no code in this class ever
 * sets its value.
 */
package com.lorrero.android.safecompus.ui.main.mine

import androidx.lifecycle.MutableLiveData
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.model.bean.PassWordOpenDoorBean

class MineViewModel : BaseViewModel() {
     //密码开门
        val passWordOpenDooList = MutableLiveData<List<PassWordOpenDoorBean>>()

}
