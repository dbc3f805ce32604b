/*
 * Shows the students of one class so their safety agreements can be signed. It reads the class
 * name and id from the launching intent, puts the class name in the header and asks the view model
 * for the students. When the view model's live data emits a list, the list is shown in a grid. The
 * list is reloaded on create, on each resume and on pull-to-refresh. Tapping a student's item
 * opens a details screen for that student's userId.
 */
package com.lorrero.android.safecompus.ui.zxx.myactivities.signsafetyletter

import android.os.Bundle
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.SignStudentSafetyLetterAdapter
import com.lorrero.android.safecompus.common.adapter.itemdecoration.GridSpacingItemDecoration
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.getSpValue
import kotlinx.android.synthetic.main.myactivities_sign_safety_letter_activity.*

/**
 * 班级安全协议签订
 */
class SignSafetyLetterActivity : BaseVmActivity<SignSafetyLetterViewModel>() {
    // The adapter is created lazily, when intRv or the observer first uses it.
    private val mAdapter: SignStudentSafetyLetterAdapter by lazy { SignStudentSafetyLetterAdapter() }
    // The class id is set only when both intent extras are present, and each later load reads it
    // with !!.
    var classId: String? = null
    var className: String? = null
    override fun viewModelClass(): Class<SignSafetyLetterViewModel> =
        SignSafetyLetterViewModel::class.java

    override fun layoutRes(): Int = R.layout.myactivities_sign_safety_letter_activity

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
        }.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        // Both extras must be non-null. Otherwise nothing is loaded here and the header text is
        // left unset.
        if (intent.getStringExtra("inspectClassName") != null && intent.getStringExtra(
                "inspectClassId"
            ) != null
        ) {
            className = intent.getStringExtra("inspectClassName")
            classId = intent.getStringExtra("inspectClassId")
            // The header joins the stored grade name (empty by default), "级" and the class name.
            // For example, grade 2021 and class 3班 give 2021级3班.
            tvClassName.text =
                getSpValue("gradeName", this, "gradeName", "") + "级" + intent.getStringExtra(
                    "inspectClassName"
                )
            mViewModel.getAllSignSafetyLetterStudent(classId!!)
        }
        intRv()
    }

    private fun intRv() {
        rvSignStudentSaftyLetter.apply {
            addItemDecoration(GridSpacingItemDecoration(4, 40, false))

        }
        rvSignStudentSaftyLetter.adapter = mAdapter
        mAdapter.apply {
            addChildClickViewIds(R.id.llMyActivitySignStuLetter)
            // The position indexes the adapter's current data, which is the last non-empty list it
            // received.
            setOnItemChildClickListener { _, view, position ->
                ActivityHelper.start(
                    StudentSigningDetailsActivity::class.java,
                    mapOf("studentId" to data[position].userId)
                )
            }
        }
        sflSignStudentSaftyLetter.setOnRefreshListener {
            // The spinner is cleared at once rather than when the reload finishes.
            sflSignStudentSaftyLetter.isRefreshing = false
            mViewModel.getAllSignSafetyLetterStudent(classId!!)
        }

    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so the first visit sends two requests. Coming
        // back from the details screen reloads the list.
        mViewModel.getAllSignSafetyLetterStudent(classId!!)
    }

    override fun observe() {
        super.observe()
        mViewModel.allSignSafetyLetterStudentLiveData.observe(this, Observer {
            // An empty result is ignored, so the rows already shown stay on screen.
            if (it.size != 0) {
                mAdapter.setList(it)
            }
        })
    }

    private fun initTitle() {
        // Each setter in this chain is a safe call, so a null result skips the remaining setters.
        titleSignSafetyLetter.setCenterTitleText("安全协议书签订")?.setLeftImg(resources.getDrawable(
            R.drawable.ic_comm_back))
            ?.setLeftClickListener {
               finish()
            }
    }
}
