/*
 * Sets up the leave screen: its content comes from the layout resource, and its white top title
 * bar shows "请假" with a back icon that closes the activity. The status bar is tinted with the
 * primary color and uses light icons, and the content fits below it.
 */
package com.lorrero.android.safecompus.ui.zxx.leave

import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite

class LeaveActivity : BaseVmActivity<LeaveViewModel>() {

    override fun viewModelClass() = LeaveViewModel::class.java

    override fun layoutRes() = R.layout.leave_leave_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化标题栏
        initTitle()
    }

    /**
     * 初始化标题
     */
    private fun initTitle() {
        // Each setter returns the bar itself, so the title, icon and click listener are chained on
        // one lookup.
        findViewById<DefaultTopTitleBarWhite>(R.id.titleLeave)
            .setCenterTitleText("请假")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener(View.OnClickListener { finish() })
    }

    /**
     * Light status bar icons are kept so they stay readable on the primary-colored bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }
}
