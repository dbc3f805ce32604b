/*
 * Shows a fixed screen titled "整体疏散情况" with the primary-color status bar and light status icons,
 * where the title bar's back icon closes the activity.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess.overallevacuation

import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite

class OverallEvacuationActivity : BaseActivity() {
    override fun layoutRes(): Int {
       return R.layout.activity_overall_evacuation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
    }
    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()
        }
    }
    private fun initTitle() { //初始化标题
        var titleBar:DefaultTopTitleBarWhite = findViewById(R.id.overallEvacuationTitle)
        titleBar.setCenterTitleText("整体疏散情况")
        var resources = resources
        var drawable = resources.getDrawable(R.drawable.ic_comm_back)
        // The anonymous listener only calls finish(), so the back icon behaves like the system
        // back action and returns to the previous screen.
        titleBar.setLeftImg(drawable).setLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

    }
}
