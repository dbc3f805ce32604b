package com.lorrero.android.safecompus.ui.emergencyhistory

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.lzx.library.EfficientAdapter
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.adapter.EmergencyHistoryAdapter
import com.lorrero.android.safecompus.model.bean.EmergencyHistoryBean
import com.vivian.timelineitemdecoration.itemdecoration.DotItemDecoration
import kotlinx.android.synthetic.main.activity_emergency_history.*

class EmergencyHistoryActivity : BaseActivity() {

    // Built on first access, which happens when it is attached to the list in initRecycleView.
    private val mAdapter by lazy { EmergencyHistoryAdapter() }
    companion object {
        const val EMERGENCYID="emergencyId"
    }

    var adapter: EfficientAdapter<EmergencyHistoryBean>? = null


    override fun layoutRes(): Int = R.layout.activity_emergency_history

    override fun initImmersionBar() {
        // fitsSystemWindows(true) keeps the content below the status bar, and light status-bar
        // text is used over the primary colour.
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        initRecycleView()
    }

    private fun initRecycleView() {
        // Two columns laid out vertically; the timeline decoration below is set to the same
        // vertical orientation, so changing one means changing the other.
        rvEmergencyHistory.layoutManager = StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL
        )

        // The decoration draws the dots, the connecting line and the closing end tag, with a 40f
        // gap between that tag and the bottom of the list.
        val itemDecoration = DotItemDecoration.Builder(this)
                .setOrientation(1)//vertical timeline, matching the layoutManager's orientation
                .setItemStyle(0)//where to draw the tag
                .setTopDistance(20f)//the distance from tag to top
                .setItemInterVal(10f)//the distance from item to item
                .setItemPaddingLeft(10f)
                .setItemPaddingRight(10f)
                .setDotColor(Color.WHITE)//dot's color
                .setDotRadius(2)//the radius of the dot
                .setDotPaddingTop(0)//the distance from the dot to line's top
                .setDotInItemOrientationCenter(false)
                .setLineColor(Color.RED)//line's color
                .setLineWidth(1f)//line's width
                .setEndText("结束")//the end tag's text
                .setTextColor(Color.WHITE)
                .setTextSize(10f)
                .setDotPaddingText(2f)//the distance from dot to end text
                .setBottomDistance(40f)//the distance from end tag's bottom to parent bottom
                .create()

        rvEmergencyHistory.addItemDecoration(itemDecoration)
        rvEmergencyHistory.adapter = mAdapter
        mAdapter.run {

        }
        sflEmergencyHistory.setColorSchemeResources(R.color.textColorPrimary)
        sflEmergencyHistory.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        sflEmergencyHistory.setOnRefreshListener {
            // Clearing the flag straight away stops the spinner as soon as the pull gesture ends;
            // this listener does nothing else.
            sflEmergencyHistory.isRefreshing = false
        }
    }

    private fun initTitle() {
        // The back icon on the left closes this screen.
        learnFeedTitle.setCenterTitleText("事件历史").setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
                .setLeftClickListener { finish() }
    }
}
