/*
 * Shows the signed-in user's dorm return check list for today, with summary counters for users in
 * the "DORM" department. onCreate builds the title and list, then asks SleepCheckModel for the
 * list (getSleepCheck) and, for DORM users only, for the counts (getSleepCheckData). observe()
 * feeds the model's two LiveData into the adapter and the counter labels. Each row can dial a
 * phone number or open a SleepCheckPopup. A "sleepCheck" bus event closes that popup and reloads
 * both data sets.
 */
package com.lorrero.android.safecompus.ui.sleepcheck

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.SleepCheckAdapter
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.utils.DateUtil
import com.lorrero.android.safecompus.view.SleepCheckPopup
import kotlinx.android.synthetic.main.activity_sleep_check.*

class SleepCheckActivity : BaseVmActivity<SleepCheckModel>() {

    private val mAdapter by lazy {
        SleepCheckAdapter()
    }

    // Holds the most recent handling popup opened from a row. The "sleepCheck" handler acts only
    // while this is non-null.
    var asCustom: BasePopupView? = null

    override fun viewModelClass() = SleepCheckModel::class.java


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()

        initRv()

        initRvData()

        tvGqFzName.text = UserInfoStore.userInfo!!.name

        // Counts are requested only when the tag equals "DORM". For any other tag, or a null one,
        // the counter labels keep the text set in the layout.
        if (UserInfoStore.userInfo!!.departmentTag!=null && UserInfoStore.userInfo!!.departmentTag=="DORM"){
            mViewModel.getSleepCheckData()
        }

        // Joins DateUtil's month and day with the 月 and 日 characters to title today's summary.
        tvGqStateTime.text = DateUtil.getMonth()+"月"+DateUtil.getDay()+"日归寝情况"

        // Because the activity is the lifecycle owner, this subscription stops when the activity
        // is destroyed. A non-null string only triggers a reload while a popup is held.
        LiveEventBus.get("sleepCheck", String::class.java).observe(this, {
            if (it != null && asCustom != null) {
                asCustom!!.dismiss()
                showToast(App.instance, "处理成功！")
                //刷新页面
                if (UserInfoStore.userInfo!!.departmentTag=="DORM"){
                    mViewModel.getSleepCheckData()
                }
                mViewModel.getSleepCheck()
            }
        })
    }

    /**
     * 初始化 recycleView 数据
     */
    private fun initRvData() {

        mViewModel.getSleepCheck()
    }

    /**
     * 初始化 recycleView
     */
    private fun initRv() {
        rvSleepCheck.adapter = mAdapter

        mAdapter.addChildClickViewIds(R.id.tvsleepCheckPositive, R.id.tvSleepCheckCall)

        // The position indexes the adapter's current data, so sleepBean is the row that was
        // tapped.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val sleepBean = mAdapter.data[position]
            when (view.id) {
                R.id.tvSleepCheckCall -> {
                    // The dialer opens only after the user confirms. ACTION_DIAL fills in the
                    // number without placing the call.
                    XPopup.Builder(this).hasNavigationBar(true)
                        .asConfirm("提示", "是否电话联系?", "取消", "确定", {
                            val intent = Intent()
                            intent.action = Intent.ACTION_DIAL
                            intent.data = Uri.parse("tel:" + sleepBean.telephoneNumber)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }, null, false)
                        .show()
                }
                R.id.tvsleepCheckPositive -> {
                    // The popup reference is kept so the bus handler can dismiss it after
                    // handling. autoOpenSoftInput raises the keyboard when the popup shows.
                    asCustom = XPopup.Builder(this@SleepCheckActivity)
                        .autoOpenSoftInput(true)
                        .asCustom(SleepCheckPopup(this, sleepBean))
                    asCustom!!.show()

                }

            }
        }
        srlSleepCheck.setColorSchemeResources(R.color.textColorPrimary)
        srlSleepCheck.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        //下拉刷新
        srlSleepCheck.setOnRefreshListener {
            // The spinner is cleared at once, and the list observer clears it again when data
            // arrives.
            srlSleepCheck.isRefreshing = false
            initRvData()
            if (UserInfoStore.userInfo!!.departmentTag!=null && UserInfoStore.userInfo!!.departmentTag=="DORM"){
                mViewModel.getSleepCheckData()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun observe() {
        super.observe()
        mViewModel.sleepCheckLiveData.observe(this,{
            srlSleepCheck.isRefreshing = false
            mAdapter.setNewInstance(it)

            // A non-empty list shows the recycler and hides the no-data panel. An empty list does
            // the reverse.
            if (it.size!=0) {
                rlSleepCheckNoData.visibility = View.GONE
                rvSleepCheck.visibility = View.VISIBLE
            }else {
                rlSleepCheckNoData.visibility = View.VISIBLE
                rvSleepCheck.visibility = View.GONE
            }

        })

        mViewModel.mutableSleepCheckNumLiveData.observe(this,{
            if (it.size != 0) {
                for ( i in it.indices){
                    // Each entry's value names a counter and its code is shown as the number.
                    // Unknown names are skipped, and counters missing from the list keep their
                    // previous text.
                    when(it[i].value) {
                        "请假" -> { tvSleepCheckInQjs.text = "${it[i].code}" }
                        "晚归" -> { tvSleepCheckInWangs.text = "${it[i].code}" }
                        "总人数" -> { tvSleepCheckInZrs.text = "${it[i].code}" }
                        "在寝" -> { tvSleepCheckInZqs.text = "${it[i].code}" }
                        "未归" -> { tvSleepCheckInWeigs.text = "${it[i].code}" }
                        "待核查" -> { tvSleepCheckInDhcs.text = "${it[i].code}" }
                    }
                }
            }

        })
    }

    private fun initTitle() {
        sleepCheckTitle.setCenterTitleText("归寝核查").setLeftImg(resources.getDrawable(R.drawable.ic_comm_back)).setLeftClickListener {
            finish()
        }
    }

    // Colors the status bar with the primary color and uses light icons. fitsSystemWindows keeps
    // the content below the bar.
    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()
        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_sleep_check
    }

}
