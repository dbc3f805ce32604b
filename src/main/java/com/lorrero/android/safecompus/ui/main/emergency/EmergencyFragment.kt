/*
 * Hosts the emergency-office tab. Two child pages, pending and finished items, are shown in a
 * ViewPager linked to the top tab layout. A report button opens the camera upload screen for
 * adding an incident report. The data and observe hooks only defer to the base class.
 */
package com.lorrero.android.safecompus.ui.main.emergency

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.adapter.FinishDealAdapter
import com.lorrero.android.safecompus.common.adapter.SimpleFragmentPagerAdapter
import com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal.DaiDealFragment
import com.lorrero.android.safecompus.ui.main.emergency.dealstate.finishdeal.FinishDealFragment
import com.lorrero.android.safecompus.ui.uploadcamaro.UploadCamaroActivity
import kotlinx.android.synthetic.main.fragment_main_message.*

class EmergencyFragment : BaseVmFragment<EmergencyViewModel>() {
    private var currentOffset: Int = 0 //当前页码

    companion object {
        fun newInstance() = EmergencyFragment()
    }

    // Assigned in onViewCreated; reading it before then throws, because it is lateinit.
    private lateinit var fragments : List<Fragment> //fragment列表

    private val mAdapter: FinishDealAdapter by lazy { FinishDealAdapter(R.layout.item_dai_deal) }

    override fun layoutRes() = R.layout.fragment_main_message   //应急办
    override fun viewModelClass() = EmergencyViewModel::class.java
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Page order must match the titles below: index 0 is the pending page and index 1 is the
        // finished page.
        fragments = listOf(DaiDealFragment.newInstance(), FinishDealFragment.newInstance())
        //设置标签
        val titles = listOf(getString(R.string.dai_deal), getString(R.string.finish_deal))
        //适配器的初始化
        viewPager.adapter = SimpleFragmentPagerAdapter(childFragmentManager, fragments, titles)
        //预先加载全部页面
        viewPager.offscreenPageLimit = fragments.size
        //关联ViewPager，放在viewPager.adapter = pagerAdapter 后面
        tlDealTop.setupWithViewPager(viewPager)
        initRecycle()
        onClick()
    }

    private fun onClick() {
        llSbsj.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(activity, UploadCamaroActivity::class.java)
                // Passes uploadTypes = addIncidentReport as the only extra to the upload screen.
                intent.putExtra("uploadTypes", "addIncidentReport")
                startActivity(intent)
            }

        })
    }

    override fun initData() {
        super.initData()

    }

    override fun observe() {
        super.observe()

    }

    private fun initRecycle() {
    }
}
