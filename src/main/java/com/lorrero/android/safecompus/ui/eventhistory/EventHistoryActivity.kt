/*
 * Shows the history of one event in a pull-to-refresh list. The event id comes from the EVENTID
 * intent extra. When it is present, onCreate requests the history from EventHistoryViewModel, and
 * each swipe requests it again. Every list the ViewModel publishes replaces the adapter's data and
 * ends the refresh spinner.
 */
package com.lorrero.android.safecompus.ui.eventhistory

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.EventHistoryAdapter
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite

/**
 * 接警历史
 */
class EventHistoryActivity : BaseVmActivity<EventHistoryViewModel>() {

    companion object {
        /**
         * Intent extra key for the event id; callers must put a String, because onCreate reads it
         * with getStringExtra.
         */
        const val EVENTID = "eventId"
    }


    /**
     * Created on first access and shared by initRecy and the LiveData observer.
     */
    private val mAdapter: EventHistoryAdapter by lazy { EventHistoryAdapter() }
    override fun viewModelClass(): Class<EventHistoryViewModel> {
        return EventHistoryViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_event_history
    }

    private var eventId:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getStringExtra(EVENTID)!=null){
           this.eventId =  intent.getStringExtra(EVENTID)
        }

        initTitle()
        initRecy()
        // Without the extra no request is sent, so the list stays empty.
        if (null != eventId) {
            mViewModel.getEventHistory(eventId!!)

        }


    }

    private fun initRecy() {
        val srlEventHistory = findViewById<SwipeRefreshLayout>(R.id.srlEventHistory)
        //主题色
        srlEventHistory.setColorSchemeResources(R.color.textColorPrimary)
        //背景色
        srlEventHistory.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)

        //下拉刷新
        srlEventHistory.setOnRefreshListener {
            //刷新中
            srlEventHistory.isRefreshing = true
            mViewModel.getEventHistory(eventId!!)
        }
        findViewById<RecyclerView>(R.id.rvEventHistory).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rvEventHistory).setHasFixedSize(true)
        mAdapter.apply {  }
    }

    override fun observe() {
        super.observe()
        // Only successful responses reach this observer; each one replaces the adapter contents
        // wholesale rather than appending.
        mViewModel.mutableEventHistoryLiveData.observe(this,{
            val srlEventHistory = findViewById<SwipeRefreshLayout>(R.id.srlEventHistory)
            srlEventHistory.isRefreshing = false
            mAdapter.setNewInstance(it)
        })

    }

    //设置标题
    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.eventHistoryTitle)
            .setCenterTitleText("事件历史")
            .setLeftClickListener(View.OnClickListener { finish() })
    }
    /**
     * Same status bar setup as the other screens: colorPrimary background, light icons, and init
     * applied last.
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
