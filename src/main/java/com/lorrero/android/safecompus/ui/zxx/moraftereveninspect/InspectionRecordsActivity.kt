/*
 * Shows the morning, noon and evening inspection records for one class, whose id and name arrive
 * as intent extras. onCreate builds the title bar, attaches both adapters and then asks the view
 * model for the inspection types and for every record of the class. The observers in observe push
 * each LiveData result into its adapter. Tapping a type opens SingleInspectionActivity with that
 * type and the class, and a pull-to-refresh reloads only the record list.
 */
package com.lorrero.android.safecompus.ui.zxx.moraftereveninspect

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.InspectRecordAdapter
import com.lorrero.android.safecompus.common.adapter.TypeAndTimeAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.model.bean.Classe
import com.lorrero.android.safecompus.model.bean.TypeAndTimeBean
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite

class InspectionRecordsActivity : BaseVmActivity<InspectionRecordsViewModel>() {
    /**
     * Both adapters are created on first use in intRv and then shared with the observers, so the
     * LiveData updates fill the same lists the RecyclerViews display.
     */
    private val mTypeAndTimeAdapter: TypeAndTimeAdapter by lazy { TypeAndTimeAdapter() }
    private val mInspectRecordAdapter:InspectRecordAdapter by lazy { InspectRecordAdapter() }
    /**
     * These keys are used both to read this screen's own extras and to write the extras it sends
     * to SingleInspectionActivity.
     */
    companion object{
        const val INSPECTCLASSID="inspectClassId"
        const val INSPECTCLASSNAME="inspectClassName"
        const val INSPECTNAME="inspectName"
    }
    var chooseClass: Classe?=null

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .init()
        }
    }

    override fun layoutRes(): Int {
        return R.layout.moraftereveninspect_inspect_records
    }

    override fun viewModelClass(): Class<InspectionRecordsViewModel> {
        return InspectionRecordsViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        onClick()
        intRv()
        // The header combines the stored grade name, falling back to an empty string, with the
        // class name extra; a missing class name extra shows as null in the text.
        findViewById<TextView>(R.id.tvGradeNameRecord).text = "检查记录-${getSpValue(
            "gradeName",this,"gradeName","")}级${intent.getStringExtra(
            INSPECTCLASSNAME)}"
        mViewModel.getTypeAndTime()
        // The class id extra is required: if it is absent, !! throws and the screen fails while it
        // is being created.
        val classId=intent.getStringExtra(INSPECTCLASSID)!!
        mViewModel.getAllInspecRecord(classId)
    }

    override fun observe() {
        super.observe()
        mViewModel.apply {
            typeAndTimeLiveData.observe(this@InspectionRecordsActivity, Observer {
                mTypeAndTimeAdapter.setList(it)
            })
            inspectRecordLiveData.observe(this@InspectionRecordsActivity, Observer{
                // An empty result hides the list and shows the no-data layout instead; any other
                // size reverses this, so the two views are never visible together.
                if (it.size==0){
                    findViewById<RelativeLayout>(R.id.rlInspectRecordNoData).visibility=View.VISIBLE
                    findViewById<RecyclerView>(R.id.rvInspectRecord).visibility=View.GONE
                }else{
                    findViewById<RelativeLayout>(R.id.rlInspectRecordNoData).visibility=View.GONE
                    findViewById<RecyclerView>(R.id.rvInspectRecord).visibility=View.VISIBLE
                }
                mInspectRecordAdapter.setList(it)
            })
        }
    }

    private fun onClick() {

    }

    private fun intRv() {
        findViewById<RecyclerView>(R.id.rvTypeAndTime).adapter=mTypeAndTimeAdapter
        findViewById<RecyclerView>(R.id.rvInspectRecord).adapter=mInspectRecordAdapter
        mTypeAndTimeAdapter.apply {
            addChildClickViewIds(R.id.llOuterTypeAndTime)
            // The clicked item is serialized to JSON with Gson, because the extras map passed to
            // ActivityHelper.start carries strings only.
            setOnItemChildClickListener { _, view, position ->
                val inspectName=data[position] as TypeAndTimeBean
                val inspectClassId=intent.getStringExtra(INSPECTCLASSID)!!
                val inspectClassName=intent.getStringExtra(INSPECTCLASSNAME)!!

                ActivityHelper.start(SingleInspectionActivity::class.java, mapOf(
                    INSPECTNAME to Gson().toJson(inspectName)!!,
                    INSPECTCLASSNAME to inspectClassName,
                    INSPECTCLASSID to inspectClassId))
            }
        }
        findViewById<SwipeRefreshLayout>(R.id.sflInspectRecord).apply {
            setColorSchemeResources(R.color.textColorPrimary)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            setOnRefreshListener {
                // The spinner is cleared at once rather than when the reload finishes, so it never
                // waits on the request.
                findViewById<SwipeRefreshLayout>(R.id.sflInspectRecord).isRefreshing=false
                val classId=intent.getStringExtra(INSPECTCLASSID)!!
                mViewModel.getAllInspecRecord(classId)
            }
        }
    }

    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.titleMorAfterEvenInspect).apply {
            setCenterTitleText("晨午晚检查")
            setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
                .setLeftClickListener(View.OnClickListener {
                    finish()
                })
        }
    }

}
