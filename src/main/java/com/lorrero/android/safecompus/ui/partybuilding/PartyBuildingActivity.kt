/*
 * Shows a tabbed screen whose four list fragments live in a view pager, with each tab labelled by
 * a string resource in the same order. onCreate first sets up the title bar, then builds the
 * fragment and title lists, gives them to a SimpleFragmentPagerAdapter and links the tab layout to
 * the pager. The base activity gets its layout and its PartyBuildingModel view model class from
 * the two overrides.
 */
package com.lorrero.android.safecompus.ui.partybuilding

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.SimpleFragmentPagerAdapter
import com.lorrero.android.safecompus.ui.partybuilding.fragment.AllPartyBuildingFragment
import com.lorrero.android.safecompus.ui.partybuilding.fragment.HasFadeBackPartyBuildingFragment
import com.lorrero.android.safecompus.ui.partybuilding.fragment.HasFinishPartyBuildingFragment
import com.lorrero.android.safecompus.ui.partybuilding.fragment.NoFinishPartyBuildingFragment
import kotlinx.android.synthetic.main.activity_party_building.*

class PartyBuildingActivity : BaseVmActivity<PartyBuildingModel>() {

    /**
     * Fragment列表
     */
    private lateinit var fragments: List<Fragment>
    // The synthetic view references used below, such as partyBuldingViewPager and xtPartyBulding,
    // come from this layout.
    override fun layoutRes() = R.layout.activity_party_building
    override fun viewModelClass() = PartyBuildingModel::class.java


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        onClick()
        // The adapter pairs fragments and titles by position, so this order must match the titles
        // list index by index.
        fragments = listOf(
            AllPartyBuildingFragment.newInstance(),
            HasFadeBackPartyBuildingFragment.newInstance(),
            HasFinishPartyBuildingFragment.newInstance(),
            NoFinishPartyBuildingFragment.newInstance())
        val titles = listOf(getString(R.string.all_party_building),
            getString(R.string.has_fade_back_party_building),
            getString(R.string.has_finish_party_building),
            getString(R.string.no_finish_party_building))

        partyBuldingViewPager.adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments, titles)
        // With a limit of 4, equal to the page count, every page is kept once created, so
        // switching tabs does not rebuild a fragment.
        partyBuldingViewPager.offscreenPageLimit = fragments.size
        // This runs after the adapter is set, so the tabs are built from the adapter's page
        // titles.
        xtPartyBulding.setupWithViewPager(partyBuldingViewPager)

    }


    private fun initTitle() {
        partBuildingTitle.setCenterTitleText("党建").setLeftClickListener {
            finish()
        }
    }

    private fun onClick() {

    }

    // Colours the status bar with the primary colour, uses light status bar text and pads the
    // content below the bar.
    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true)
            .statusBarDarkFont(false).init()
    }

    override fun observe() {
        super.observe()
        mViewModel
    }


}
