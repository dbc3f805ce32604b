/*
 * Lets the user pick one school or organization from a searchable, pull-to-refresh list and sends
 * the choice back over LiveEventBus. The "user_roles" extra sets the mode: 0 means schools and any
 * other value means organizations. The mode picks the search hint, the view-model query used on
 * start, search and refresh, and the bus key that gets the result. Both view-model lists fill the
 * same adapter and switch between the list and an empty-state view. Tapping a row stores it in
 * selectSchool and highlights it, and the confirm button posts that item and closes the screen.
 */
package com.lorrero.android.safecompus.ui.selcetschool

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.SelectSchoolAdapter
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.SelectSchoolBean
import kotlinx.android.synthetic.main.activity_selecte_school.*

class SelectSchoolsActivity : BaseVmActivity<SelectSchoolsModel>() {
    // Last tapped row. It stays null until a row is tapped, so the confirm button shows a toast
    // instead of posting.
    var selectSchool: SelectSchoolBean? = null

    override fun viewModelClass(): Class<SelectSchoolsModel> = SelectSchoolsModel::class.java

    private val mAdapter by lazy { SelectSchoolAdapter() }

    // Mode flag copied from the "user_roles" extra; it is read in onCreate before any request is
    // made.
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        // This must run before getRvData and initClick read type. A missing extra gives 0, so the
        // screen falls back to school mode.
        type = intent.getIntExtra("user_roles", 0)
        if (type == 0) {
            etSearchSchoolName.hint = "输入查找学校的名称"
        } else {
            etSearchSchoolName.hint = "输入查找组织的名称"
        }
        initRecycle()
        getRvData()
        initClick()

    }

    private fun initClick() {
        ivSearchSchool.setOnClickListener {
            // The query is trimmed, so input made only of spaces is sent as an empty string.
            val trim = etSearchSchoolName.text.toString().trim()
            if (type == 0) {
                if (TextUtils.isEmpty("")) {
                    mViewModel.getSelectSchool(trim, 1)
                }else{
                    mViewModel.getSelectSchool(trim, 2)
                }
            } else {
                if (TextUtils.isEmpty("")) {
                    mViewModel.getSelectOrganization(trim, 1)
                }else{
                    mViewModel.getSelectOrganization(trim, 2)
                }
            }
        }
        tvSureSelectSchool.setOnClickListener {
            if (selectSchool != null) {
                if (type == 0) {
                    // The result goes out under a fixed key rather than as an activity result, so
                    // the receiving screen must observe "selectSchool" here or
                    // "selectOrganization" below.
                    LiveEventBus.get<SelectSchoolBean>("selectSchool").post(selectSchool)
                    finish()
                } else {
                    LiveEventBus.get<SelectSchoolBean>("selectOrganization").post(selectSchool)
                    finish()
                }
            } else {
                if (type == 0) {
                    App.instance.showToast("请先选择学校！")
                } else {
                    App.instance.showToast("请先选择组织！")
                }

            }
        }
    }

    // First load uses an empty query and runs once from onCreate.
    private fun getRvData() {
        if (type == 0) {
            if (TextUtils.isEmpty("")) {
                mViewModel.getSelectSchool("", 1)
            }else{
                mViewModel.getSelectSchool("", 2)
            }
        } else {
            if (TextUtils.isEmpty("")) {
                mViewModel.getSelectOrganization("", 1)
            }else{
                mViewModel.getSelectOrganization("", 2)
            }
        }
    }

    override fun layoutRes() = R.layout.activity_selecte_school

    private fun initRecycle() {
        with(rvSelectSchool) {
            adapter = mAdapter

            with(mAdapter) {
                addChildClickViewIds(R.id.llSelectSchool)
                setOnItemClickListener { _, view, position ->
                    selectSchool = data[position]
                    // Highlighting is keyed by the item's id, not its position.
                    // notifyDataSetChanged then redraws every row, which clears the old highlight.
                    mAdapter.setClickPosition(selectSchool!!.id)
                    mAdapter.notifyDataSetChanged()
                }
            }

        }
        srlSelectSchool.apply {
            setColorSchemeResources(R.color.textColorPrimary)
            //设置布局背景色
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            //设置刷新事件
            setOnRefreshListener {
                // The spinner stops at once, and the observers stop it again when data arrives.
                srlSelectSchool.isRefreshing = false
                val trim = etSearchSchoolName.text.toString().trim()
                if (type == 0) {
                    if (TextUtils.isEmpty("")) {
                        mViewModel.getSelectSchool(trim, 1)
                    }else{
                        mViewModel.getSelectSchool(trim, 2)
                    }
                } else {
                    if (TextUtils.isEmpty("")) {
                        mViewModel.getSelectOrganization(trim, 1)
                    }else{
                        mViewModel.getSelectOrganization(trim, 2)
                    }
                }
            }
        }

    }

    // Colours the status bar with the primary colour and uses light icons, and fitsSystemWindows
    // keeps content below the bar.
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
            // Both observers share one adapter, so whichever response arrives last replaces the
            // list. An empty list shows rlSelectSchoolNoData and hides the RecyclerView.
            selectSchoolLiveData.observe(this@SelectSchoolsActivity, Observer {
                srlSelectSchool.apply {
                    isRefreshing = false
                }

                // setNewInstance replaces the rows but leaves selectSchool as it was, so an
                // earlier choice can still be posted after a new search.
                mAdapter.setNewInstance(it)
                if (it.size == 0) {
                    rlSelectSchoolNoData.visibility = View.VISIBLE
                    rvSelectSchool.visibility = View.GONE
                } else {
                    rlSelectSchoolNoData.visibility = View.GONE
                    rvSelectSchool.visibility = View.VISIBLE
                }
            })
            selectOrganizationLiveData.observe(this@SelectSchoolsActivity, Observer {
                srlSelectSchool.apply {
                    isRefreshing = false
                }

                mAdapter.setNewInstance(it)
                if (it.size == 0) {
                    rlSelectSchoolNoData.visibility = View.VISIBLE
                    rvSelectSchool.visibility = View.GONE
                } else {
                    rlSelectSchoolNoData.visibility = View.GONE
                    rvSelectSchool.visibility = View.VISIBLE
                }
            })
        }
    }


    private fun initTitle() {
        // The title text comes from the "user_roles_top_name" extra passed by the caller.
        selectSchoolTitle.setCenterTitleText(intent.getStringExtra("user_roles_top_name"))
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener {
                finish()
            }
    }
}
