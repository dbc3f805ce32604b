/*
 * Screen that supplies EmergencyTalkModel and the activity_emergency_talk_group layout to
 * BaseVmActivity through its overrides. After super.onCreate it sets the white title bar's text
 * and a back action that finishes the activity.
 */
package com.lorrero.android.safecompus.ui.emergencytalk

import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite

/**
 * 应急指挥
 */
class EmergencyTalkActivity :BaseVmActivity<EmergencyTalkModel>(){

    override fun viewModelClass(): Class<EmergencyTalkModel> {
        return  EmergencyTalkModel::class.java
    }

    override fun layoutRes(): Int {
        return  R.layout.activity_emergency_talk_group
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()

    }

    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.emergencyTalkTitle)
            .setCenterTitleText("应急指挥")
            .setLeftClickListener(View.OnClickListener { finish() })
    }

    /**
     * Paints the status bar colorPrimary with light icons; fitsSystemWindows keeps content from
     * drawing beneath it, and init must come last so these settings take effect.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()


        }
    }
}
