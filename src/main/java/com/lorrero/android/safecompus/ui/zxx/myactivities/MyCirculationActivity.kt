/*
 * Hosts a two-page screen: a tab strip above a ViewPager holding PendingFragment and
 * SubmitDataFragment, reusing the send_emergency_news layout and SendEmergencyNewsModel. onCreate
 * sets up the title bar, builds the fragments and the tab titles in matching order, and hands both
 * to MyPagerAdapter. It then wires listeners so the tabs and the pager follow each other. Tab
 * index and page index are the same number, so the two lists must stay aligned.
 */
package com.lorrero.android.safecompus.ui.zxx.myactivities

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.MyPagerAdapter
import com.lorrero.android.safecompus.model.bean.TabEntity
import com.lorrero.android.safecompus.ui.sendemergencynews.SendEmergencyNewsModel
import com.lorrero.android.safecompus.ui.zxx.myactivities.fragment.pending.PendingFragment
import com.lorrero.android.safecompus.ui.zxx.myactivities.fragment.submitdata.SubmitDataFragment
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite

class MyCirculationActivity : BaseVmActivity<SendEmergencyNewsModel>() {
    override fun layoutRes(): Int {
        return R.layout.send_emergency_news
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
        }.init()
    }

    override fun viewModelClass(): Class<SendEmergencyNewsModel> {
        return SendEmergencyNewsModel::class.java
    }

    /**
     * Filled from titleStrings before setTabData is called, because the tab layout reads the
     * entries at that point.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * Set once in onCreate; its order (pending, then submit data) fixes page indices 0 and 1.
     */
    private lateinit var fragments: List<Fragment>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        fragments = listOf(
            PendingFragment.newInstance(),
            SubmitDataFragment.newInstance()
        )

        // Titles in the same order as the fragments, so title i labels page i.
        val titleStrings =
            listOf<CharSequence>(
                getString(R.string.my_activities_dai_deal),
                getString(R.string.my_activities_submit_data)
            )
        val adapter: MyPagerAdapter = MyPagerAdapter(supportFragmentManager)
        val titleLength = titleStrings.size
        // One tab entry per title; two titles give tabs 0 and 1.
        for (i in 0 until titleLength) {
            mTabEntities.add(TabEntity(titleStrings[i].toString(), 0, 0))
        }
        findViewById<CommonTabLayout>(R.id.tbSendEmergencyNews).setTabData(mTabEntities)
        adapter.setFragments(fragments, titleStrings as MutableList<CharSequence>)
        findViewById<ViewPager>(R.id.sendEmergencyNewsViewPager).apply {
            // With two fragments the limit is 2, which covers the one other page, so neither page
            // is torn down when switching.
            this.offscreenPageLimit = fragments.size
            this.adapter = adapter
        }
        // Listeners are added last, once the pager has its adapter, so a tab tap can already move
        // to a page.
        setListeners()

    }

    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.sendEmergencyNewsTitle)
            .setCenterTitleText("我的流转")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }

            })
    }

    /**
     * Keeps the tab strip and the pager in step both ways: a tab tap moves the pager, and a swipe
     * moves the tab highlight.
     */
    private fun setListeners() {
        findViewById<CommonTabLayout>(R.id.tbSendEmergencyNews).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Passing false turns off smooth scrolling, so a tab tap jumps straight to the
                // page.
                findViewById<ViewPager>(R.id.sendEmergencyNewsViewPager).setCurrentItem(
                    position,
                    false
                )
            }

            // Tapping the already selected tab does nothing.
            override fun onTabReselect(position: Int) {

            }
        })
        findViewById<ViewPager>(R.id.sendEmergencyNewsViewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            // Runs when a swipe settles on a new page; the tab indicator follows it.
            override fun onPageSelected(position: Int) {
                findViewById<CommonTabLayout>(R.id.tbSendEmergencyNews).setCurrentTab(position)
            }

            // Scroll progress and state changes are ignored; only the selected page matters.
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

    }
}
