/*
 * Shows one notice in detail and lets the user act on the emergency it belongs to. The NOTICETYPE
 * intent extra decides the layout. Type "6" carries the notice as JSON in the intent and is drawn
 * at once, while every other type fetches it by NOTICEID through the view model. Button taps send
 * the EMID extra to the view model, and observe() reacts to its LiveData. It fills the same time,
 * title and web views, or opens the SOS or evacuation report screens, or starts an SOS upload.
 * Location events from the "location" bus are kept in mapLocation so that upload can include the
 * place.
 */
package com.lorrero.android.safecompus.ui.newsdetail

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.NewsDetailsAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.toast
import com.lorrero.android.safecompus.model.bean.NoticeBean
import com.lorrero.android.safecompus.ui.evacuationreport.EvacuationReportActivity
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.sos.SosActivity
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import com.obtenia.webviewlibrary.X5WebView

class NewsDetailsActivity : BaseVmActivity<NewsDetailsModel>(){

    /**
     * Intent extra keys read by this screen; EMID is also passed on to SosActivity and
     * EvacuationReportActivity.
     */
    companion object{
        const val NOTICEID = "notice_id" //通知id
        const val NOTICE = "notice" //通知内容
        const val EMID= "em_id"  //应急id
        const val NOTICETYPE = "notice_type" //通知信息的类型
    }
    /**
     * Set only for type "6", by parsing the NOTICE extra; for every other type it stays null.
     */
    var notic: NoticeBean?  = null //某些情况下通知内容会直接转递过来

    override fun layoutRes(): Int {
       return R.layout.activity_newsdetail
    }

    private val mAdapter: NewsDetailsAdapter by lazy { NewsDetailsAdapter() }



    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {  //状态栏配置
            statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true)
                .statusBarDarkFont(false)//状态栏字体为亮色
                .init()
        }
    }

    /**
     * Latest location from the event bus, null until the first event; read when emIsSosStart
     * reports true.
     */
    var mapLocation: AMapLocation? = null
    /**
     * Cleared on the first non-null location; nothing in this class sets it back to true.
     */
    var isLocation = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        // With no NOTICETYPE extra this whole block is skipped and the layout keeps its defaults.
        intent.getStringExtra(NOTICETYPE)?.let {
            // Types "3" and "4" only hide tvNewsLjcl; "0" and "6" change the layout; any other
            // type leaves it untouched.
            if (it != "4" && it != "3"){
                if(it == "0"){
                    findViewById<LinearLayout>(R.id.llTypeZero).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvNewsWyzx).visibility = View.GONE


                }else if(it == "6"){
                    val gson = Gson()
                    // If the NOTICE extra is missing, Gson returns null for a null string, so
                    // notic stays null and no view is filled.
                    notic = gson.fromJson(intent.getStringExtra(NOTICE),NoticeBean::class.java)

                    notic?.let {
                        // Falls back to createTime when publishTime is null, the same rule the
                        // fetched-notice observer uses.
                        if (it.publishTime != null){
                            findViewById<TextView>(R.id.tvSingleNoticeTime)!!.text = it.publishTime
                        }else{
                            findViewById<TextView>(R.id.tvSingleNoticeTime)!!.text = it.createTime
                        }

                        if (it.title != null){
                            findViewById<TextView>(R.id.tvSingleNoticeTitle)!!.text = it.title
                        }else{
                            findViewById<TextView>(R.id.tvSingleNoticeTitle)!!.text = it.detailTypeDes
                        }

                        // Unlike the observer path, this branch does not touch tvNoContent when
                        // content is null.
                        if (it.content == null){
                            findViewById<X5WebView>(R.id.x5NewsDetail)!!.visibility = View.GONE

                        }else{
                            findViewById<X5WebView>(R.id.x5NewsDetail)!!.visibility = View.VISIBLE

                            // A null base URL renders the HTML string as the page with no base for
                            // relative links.
                            findViewById<X5WebView>(R.id.x5NewsDetail)!!.loadDataWithBaseURL(null,it.content,"text/html","utf-8",null)

                        }
                    }

                }
            }else{
                findViewById<TextView>(R.id.tvNewsLjcl).visibility = View.GONE

            }
        }
        onClick()
        initRecycleView()
        initRecycleViewData()

        // Bound to this activity's lifecycle, so events stop when the screen is destroyed.
        LiveEventBus.get("location", AMapLocation::class.java).observe(this, object : Observer<AMapLocation> {
            override fun onChanged(location: AMapLocation?) {
                if (location != null) {
                    mapLocation = location
                    if (mapLocation != null && isLocation) {
                        isLocation = false
                    }

                    Log.e("tag", "==RegionalInspectionActivity===mapLocation=" + mapLocation!!.latitude + "===" + mapLocation!!.longitude)
                }
            }
        })


    }

    private fun onClick() {
        findViewById<TextView>(R.id.tvNewsLjcl).setOnClickListener {
            // The if chain has no else, so let returns Unit and run only fires when the extra is
            // absent; for example, type "5" does nothing on tap.
            intent.getStringExtra(NOTICETYPE)?.let {
                if (it == "1") {
                    ActivityHelper.start(
                        MainActivity::class.java,
                        mapOf("to_emergency" to "emergency")
                    )
                    ActivityHelper.finish(NewsDetailsActivity::class.java)
                } else if (it == "2") {
                    ActivityHelper.start(
                        MainActivity::class.java,
                        mapOf("to_emergency" to "emergency")
                    )
                    ActivityHelper.finish(NewsDetailsActivity::class.java)

                }
            }?:run{
                ActivityHelper.start(MainActivity::class.java, mapOf("to_emergency" to "emergency"))  //跳转首页应急
                ActivityHelper.finish(NewsDetailsActivity::class.java)

            }

        }
        findViewById<TextView>(R.id.tvNewsWyzx).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvDetailsUpData).setOnClickListener {
            // Throws on !! if EMID is missing; the answer comes back through the LiveData observed
            // in observe().
            mViewModel.getHasEmergency(intent.getStringExtra(EMID)!!)

        }

        findViewById<TextView>(R.id.tvDetailsOneButHelp).setOnClickListener {
            mViewModel.getHasHelpEmergency(intent.getStringExtra(EMID)!!)
        }
    }

    private fun initRecycleViewData() {
        // Type "6" already has its notice from the intent; every other type, or a missing type,
        // fetches by NOTICEID and throws on !! if that id is absent.
        if (intent.getStringExtra(NOTICETYPE) != "6") mViewModel.getNoticSingleeData((intent.getStringExtra(NOTICEID))!!)


    }

    private fun initRecycleView() {
        findViewById<RecyclerView>(R.id.rvNewsDetails)!!.apply {
            isNestedScrollingEnabled = false
            adapter = mAdapter
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.apply {

            //通知单条数据
            noticeSingleLiveData.observe(this@NewsDetailsActivity, Observer {
                run {
                    findViewById<TextView>(R.id.tvSingleNoticeTime)!!.text = if (it.publishTime != null)it.publishTime else it.createTime

                    if (it.title != null) {
                        findViewById<TextView>(R.id.tvSingleNoticeTitle)!!.text = it.title
                        // The title is copied into tvNoContent so it shows in place of empty
                        // content; if the title is null, tvNoContent keeps its previous text.
                        findViewById<TextView>(R.id.tvNoContent)!!.text = it.title
                    } else findViewById<TextView>(R.id.tvSingleNoticeTitle)!!.text =
                        it.detailTypeDes
                    // A null content hides the web view and shows tvNoContent instead; otherwise
                    // the reverse, then the HTML is loaded.
                    if (it.content == null){
                        findViewById<X5WebView>(R.id.x5NewsDetail)!!.visibility = View.GONE
                        findViewById<TextView>(R.id.tvNoContent)!!.visibility = View.VISIBLE
                    }else{
                        findViewById<X5WebView>(R.id.x5NewsDetail)!!.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvNoContent)!!.visibility = View.GONE
                        findViewById<X5WebView>(R.id.x5NewsDetail)!!.loadDataWithBaseURL(
                            null,
                            it.content,
                            "text/html",
                            "utf-8",
                            null
                        )
                    }

                }

            })


            //可以求助时跳转SOS页面
            isHelpLiveData().observe(this@NewsDetailsActivity, Observer {
                // Only true opens SosActivity with the same EMID and finishes this screen; false
                // or null are ignored.
                when(it){
                    true->{
                        ActivityHelper.start(SosActivity::class.java, mapOf(EMID to intent.getStringExtra(EMID)!!))
                        ActivityHelper.finish(NewsDetailsActivity::class.java)
                    }
                    else -> {}
                }
            })





            emIsStart.observe(this@NewsDetailsActivity,Observer{
                // true opens EvacuationReportActivity and then finishes this screen; false shows a
                // toast saying the emergency has ended; null is skipped by the ?. call.
                it?.run { if(it) ActivityHelper.start(EvacuationReportActivity::class.java, mapOf(EMID to intent.getStringExtra(EMID)!!)).also {
                    ActivityHelper.finish(NewsDetailsActivity::class.java)
                } else toast("应急已经结束！") }

            })

            emIsSosStart.observe(this@NewsDetailsActivity,Observer{
                it?.run {
                    if(it){
                        // Needs a location delivered on the "location" bus before the answer
                        // arrives; with none received yet, the place fields are sent empty.
                        val loc = mapLocation
                        // Coordinates are passed as their Double text, for example a longitude of
                        // 116.4 is sent as "116.4".
                        mViewModel.uploadSosInfor(intent.getStringExtra(EMID)!!,1,loc?.address ?: "",loc?.longitude?.toString() ?: "",loc?.latitude?.toString() ?: "")
                    }
                    else toast("应急已经结束！") }

            })

        }

    }

    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.newsDetailsTitle).apply {
            // Sets the fixed title and makes the left button close the screen.
            setCenterTitleText("消息详情")
                .setLeftClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        finish()
                    }
                })
        }
    }

    /**
     * Supplies the view model class that matches this activity's BaseVmActivity type parameter.
     */
    override fun viewModelClass(): Class<NewsDetailsModel> {
        return NewsDetailsModel::class.java
    }
}
