package com.lorrero.android.safecompus.ui.emergencytalk

import com.lorrero.android.safecompus.base.BaseViewModel

/**
 * 应急指挥
 */
class EmergencyTalkModel :BaseViewModel(){
}
