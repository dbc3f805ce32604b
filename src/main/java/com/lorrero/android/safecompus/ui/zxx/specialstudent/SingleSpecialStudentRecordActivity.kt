/*
 * Shows the inspection records of one special student in a swipe-to-refresh list. onCreate decodes
 * the student from a JSON intent extra, then sets the title, attaches the adapter and requests the
 * records through SingleSpecialStudentViewModel. onResume and pull-to-refresh request them again.
 * The view model's LiveData feeds observe, which replaces the adapter contents and switches
 * between the list and an empty-state layout.
 */
package com.lorrero.android.safecompus.ui.zxx.specialstudent

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.core.BasePopupView
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.SingleSpecialStudentRecordAdapter
import com.lorrero.android.safecompus.model.bean.SpecialStudentBean
import kotlinx.android.synthetic.main.activity_single_spical_student_record.*

class SingleSpecialStudentRecordActivity : BaseVmActivity<SingleSpecialStudentViewModel>() {

    companion object {
        const val STUDENTID = "studentId"
    }

    // Filled only from the intent JSON; initTitle, initRecycleData, onResume and the refresh
    // listener all dereference it with !!, so the extra has to be present.
    var specialStudentBean: SpecialStudentBean? = null
    private val mAdapter: SingleSpecialStudentRecordAdapter by lazy {
        SingleSpecialStudentRecordAdapter()
    }

    private var page = 1
    var asConfirm: BasePopupView? = null
    private var sizeAll = 0
    private var classId:String? = null

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false) //状态栏字体为亮色
            .init()
    }

    override fun layoutRes(): Int {
        return R.layout.activity_single_spical_student_record
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra holds a serialized SpecialStudentBean; when it is absent, specialStudentBean
        // stays null.
        val json = intent.getStringExtra("specialstudentinfor")
        if (json != null) {
            specialStudentBean = Gson().fromJson(
                intent.getStringExtra("specialstudentinfor"),
                SpecialStudentBean::class.java
            )
        }
        // The order matters: the title and the record request both read specialStudentBean, so it
        // has to be decoded before these calls.
        initTitle()
        initRv()
        initRecycleData()
    }

    private fun initRv() {
        rvSingleSpecialStudentReocord.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.llItemSpicalStudent,R.id.ivAddStudentState)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val singleSpecialStudentBean = mAdapter.data[position]
        }
        sflSingleSpecialStudentReocord.apply {
            setColorSchemeResources(R.color.textColorPrimary)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            // A pull reloads the whole list for the same student; observe turns the spinner off
            // when the result arrives.
            setOnRefreshListener {
                mViewModel.getSingleSpecialByClass(specialStudentBean!!.studentId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate and again each time the screen returns to the foreground, so the
        // list is fetched anew on every return.
        mViewModel.getSingleSpecialByClass(specialStudentBean!!.studentId)

    }

    private fun initRecycleData() {
        mViewModel.getSingleSpecialByClass(specialStudentBean!!.studentId)
    }

    override fun observe() {
        super.observe()
        mViewModel.singleSpecialStudentListLiveData.observe(this, Observer {
            Log.e("tag", "==aboutMeSubmitDateLiveData==" + it.size)
            sflSingleSpecialStudentReocord.isRefreshing = false
            // setList replaces the contents rather than appending, so the screen always shows
            // exactly the latest response.
            mAdapter.setList(it)

            // With 0 records, the no-data layout is shown and the RecyclerView is hidden; with 3
            // records, the reverse.
            if(it.size == 0){
                rlSingleSpecialStudentReocordNoData.visibility = View.VISIBLE
                rvSingleSpecialStudentReocord.visibility = View.GONE
            }else{
                rlSingleSpecialStudentReocordNoData.visibility = View.GONE
                rvSingleSpecialStudentReocord.visibility =  View.VISIBLE
            }

        })

    }


    private fun initTitle() {
        // The student's name is inserted into the centered title, which is why the bean must
        // already be set here.
        titleSingleSpecialStudentRecord.setCenterTitleText("特异学生${specialStudentBean!!.studentName}的检查记录")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener {
                finish()
            }
    }


    override fun viewModelClass(): Class<SingleSpecialStudentViewModel>  = SingleSpecialStudentViewModel::class.java

}
