/*
 * Hosts two tabs, document release and notice announcement, in a ViewPager linked to a TabLayout,
 * under a white title bar whose back button finishes the activity. onCreate sets up the title,
 * builds the fragment list and the titles in matching order, then hands both to a
 * SimpleFragmentPagerAdapter. Only after that is the tab bar attached to the pager.
 * UpLoadReleaseModel is supplied to the base class through viewModelClass.
 */
package com.lorrero.android.safecompus.ui.uploadrelease

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.SimpleFragmentPagerAdapter
import com.lorrero.android.safecompus.ui.uploadrelease.fragment.file.DocumentReleaseFragment
import com.lorrero.android.safecompus.ui.uploadrelease.fragment.notice.NoticeAnnouncementFragment
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite

class UploadReleaseActivity : BaseVmActivity<UpLoadReleaseModel>() {

    /**
     * Assigned in onCreate before the adapter is built; index 0 is the document release fragment
     * and index 1 the notice announcement fragment, in step with titles.
     */
    private lateinit var fragments: List<Fragment>

    override fun layoutRes(): Int = R.layout.activity_upload_release

    override fun viewModelClass(): Class<UpLoadReleaseModel> = UpLoadReleaseModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        fragments = listOf(
            DocumentReleaseFragment.newInstance(),
            NoticeAnnouncementFragment.newInstance()
        )
        // Titles must stay in the same order as fragments, or tab labels and pages would not
        // match.
        val titles = listOf(getString(R.string.document_release), getString(R.string.notice_announcement))
        findViewById<ViewPager>(R.id.upLoadReleaseViewPager).apply {
            adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments, titles)
            // With two pages and a limit of 2, both fragments are kept alive, so switching tabs
            // does not recreate either page.
            offscreenPageLimit = fragments.size
        }
        findViewById<TabLayout>(R.id.tlUpLoadReleaseTop).apply {
            // The pager is looked up again by id; its adapter must already be set, because the
            // tabs are created from it.
            setupWithViewPager(this@UploadReleaseActivity.findViewById<ViewPager>(R.id.upLoadReleaseViewPager))
        }
        onClick()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent!!.getStringExtra("to_upload_release") == "refresh"
    }

    companion object {
        const val UPLOADRELEASE = "message_notice_url"
    }

    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.uploadReleaseTitle).apply {
            setCenterTitleText("上传下达")
            setLeftClickListener { finish() }
        }
    }

    /**
     * Colors the status bar with colorPrimary, uses light status-bar icons and fits system
     * windows, so the layout is not drawn under the status bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
        }.init()
    }

    override fun observe() {
        super.observe()
        mViewModel.apply {

        }
    }

    private fun onClick() {

    }
}
