/*
 * Shows two sending screens, one for messages and one for notices, as pages of a ViewPager driven
 * by a tab strip. onCreate builds the fragment list and a matching title list, gives the titles to
 * the tab layout and both lists to the pager adapter, then wires the listeners. Selection is kept
 * in step both ways: a tab tap moves the pager without animation, and a swipe selects the matching
 * tab. The title bar's back icon finishes the activity.
 */
package com.lorrero.android.safecompus.ui.sendemergencynews

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.MyPagerAdapter
import com.lorrero.android.safecompus.model.bean.TabEntity
import com.lorrero.android.safecompus.ui.sendemergencynews.sendmessage.SendMessageFragment
import com.lorrero.android.safecompus.ui.sendemergencynews.sendnotic.SendNoticeFragment
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import kotlinx.android.synthetic.main.send_emergency_news.*

class SendEmergencyNewsActivity : BaseVmActivity<SendEmergencyNewsModel>() {
    // Filled in onCreate, one entry per title, so tab index i always matches pager page i.
    private val mTabEntities = ArrayList<CustomTabEntity>()
    // lateinit; assigned in onCreate before the adapter or the page limit reads it.
    private lateinit var fragments: List<Fragment>


    override fun viewModelClass(): Class<SendEmergencyNewsModel> {
        return SendEmergencyNewsModel::class.java
    }


    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
        }.init()
    }

    override fun layoutRes(): Int {
        return R.layout.send_emergency_news
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initTitle()
        // This order fixes the page positions: 0 is the message page and 1 is the notice page,
        // matching the titles on the next line.
        fragments = listOf(SendMessageFragment.newInstance(), SendNoticeFragment.newInstance())
        val titles= listOf(getString(R.string.send_message),getString(R.string.send_notice))
        val  adapter = MyPagerAdapter(supportFragmentManager)
        for (i in titles.indices) {
            mTabEntities.add(TabEntity(titles[i],0,0))
        }
        tbSendEmergencyNews.setTabData(mTabEntities)
        adapter.setFragments(fragments, titles)
        // With two fragments the limit is 2, so both pages stay alive and keep their state when
        // the user switches between them.
        sendEmergencyNewsViewPager.offscreenPageLimit = fragments.size
        sendEmergencyNewsViewPager.adapter = adapter
        // Called after the adapter is set, so the listeners act on a populated pager.
        setListeners()
    }


    private fun initTitle() {
        // setCenterTitleText returns a title bar, and the back icon and its click handler are set
        // on that.
        val  titleBar: DefaultTopTitleBarWhite = sendEmergencyNewsTitle.setCenterTitleText("应急消息")
        val drawable: Drawable = resources
            .getDrawable(R.drawable.ic_comm_back)
        titleBar.setLeftImg(drawable)
            .setLeftClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
    }

    private fun setListeners() {
        tbSendEmergencyNews.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Passing false jumps straight to the page instead of scrolling to it.
                sendEmergencyNewsViewPager.setCurrentItem(position, false)
            }

            override fun onTabReselect(position: Int) {}
        })
        sendEmergencyNewsViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                tbSendEmergencyNews.setCurrentTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }


}
