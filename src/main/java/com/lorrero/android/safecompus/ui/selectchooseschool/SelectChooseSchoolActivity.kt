/*
 * Shows the schools or organizations linked to an account and logs in with the one the user picks.
 * initClick parses the account from the USERINFOR JSON extra and asks the view model for the list.
 * observe either fills the adapter or closes the screen when the list is empty. Tapping a row
 * saves the choice, starts the login and shows a loading dialog, and loginStateLiveData then
 * decides what happens next. The stored "user_roles" value picks between the school path (0) and
 * the organization path (any other value) at each of these steps.
 */
package com.lorrero.android.safecompus.ui.selectchooseschool

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.SelectSchoolsAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.clearSpValue
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.model.bean.SelectSchoolsBean
import com.lorrero.android.safecompus.model.bean.UsersBean
import com.lorrero.android.safecompus.model.store.UserOrganizationStore
import com.lorrero.android.safecompus.model.store.UserSchoolStore
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.main.ProvincialLevelActivity
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite

class SelectChooseSchoolActivity : BaseVmActivity<SelectChooseSchoolViewModel>() {
    private val mAdapter: SelectSchoolsAdapter by lazy {
        SelectSchoolsAdapter()
    }

    private var province = true
    /**
     * Only initClick sets this, from the intent extra. Row taps, pull-to-refresh and the confirm
     * button all dereference it with !!, so it must be set before any of them run.
     */
    var usersBean: UsersBean? = null
    /**
     * The last tapped row. The confirm button checks it for null before logging in.
     */
    var selectSchools: SelectSchoolsBean? = null

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    override fun layoutRes(): Int {
        return R.layout.activity_select_choose_school
    }

    override fun viewModelClass(): Class<SelectChooseSchoolViewModel> {
        return SelectChooseSchoolViewModel::class.java
    }

    override fun observe() {
        super.observe()
        mViewModel.selectSchoolLiveData.observe(this, Observer {
            // An empty result counts as bad credentials: the user sees a toast and the screen
            // closes, so there is never an empty list to choose from.
            if (it.size!=0) {
                mAdapter.setList(it)
            } else {
                showErrorToast("账号密码错误！")
                finish()
            }
        })
        mViewModel.loginStateLiveData.observe(this, Observer {
            // The loading dialog is dismissed on both outcomes; a failed login closes this screen,
            // while success opens MainActivity (ProvincialLevelActivity for user_roles other than
            // 0) and leaves this screen open.
            if (it) {
                dismissLoading()
                Log.e("tag", "==MainActivity===")
                ActivityHelper.start(if (getSpValue("user_roles", App.instance, "user_roles", 0) == 0) MainActivity::class.java else ProvincialLevelActivity::class.java)
            } else {
                dismissLoading()
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        // Removes any earlier "origin" so that only a row tapped on this screen sets it again.
        clearSpValue("origin", this)
        initRv()
        initClick()
    }

    private fun initRv() {
        val rv = findViewById<RecyclerView>(R.id.rvSelectSchool)
        rv.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        rv.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.llSelectSchool)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            selectSchools = mAdapter.data[position]
            Log.e("tag", "===selectSchools===" + selectSchools!!.id + "====" + selectSchools!!.name)
            // The origin is saved first, then the selection goes to UserSchoolStore for role 0 or
            // to UserOrganizationStore otherwise, all before the login request.
            putSpValue("origin", this, "origin", selectSchools!!.origin)
            if (getSpValue("user_roles", App.instance, "user_roles", 0) == 0) {
                UserSchoolStore.setUserSchool(selectSchools!!)
            } else {
                UserOrganizationStore.setUserOrganization(selectSchools!!)
            }
            // The login result comes back through loginStateLiveData, and that observer closes the
            // dialog opened below.
            mViewModel.toLogin(selectSchools!!, usersBean!!)
            // Highlighting is keyed by the school id, not the row index. The full
            // notifyDataSetChanged redraws every row so the previous highlight is cleared.
            mAdapter.setClickPosition(selectSchools!!.id);
            mAdapter.notifyDataSetChanged();
            showLoading("登录中")
        }
        val refresh = findViewById<SwipeRefreshLayout>(R.id.srlSelectSchool)
        //设置主题色
        refresh.setColorSchemeResources(R.color.textColorPrimary)
        //设置未滑动时候refresh的背景色
        refresh.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        //设置监听
        refresh.setOnRefreshListener {
            //刷新（要做的事）
            findViewById<SwipeRefreshLayout>(R.id.srlSelectSchool).isRefreshing = false
            // The flag is true for non-zero roles, the same value initClick passes on the first
            // load.
            mViewModel.getSelectSchool(usersBean!!.userName, getSpValue("user_roles", App.instance, "user_roles", 0) != 0)
        }
    }

    private fun initClick() {
        //账号密码
        if (intent.getStringExtra(USERINFOR) != null) {
            usersBean = Gson().fromJson(intent.getStringExtra(USERINFOR), UsersBean::class.java)
            mViewModel.getSelectSchool(usersBean!!.userName, getSpValue("user_roles", App.instance, "user_roles", 0) != 0)
        }
        val tvSureSelectSchool = findViewById<TextView>(R.id.tvSureSelectSchool)
        tvSureSelectSchool.setOnClickListener {
            // The button only reacts for role 0; for other roles it does nothing, and login starts
            // only from a row tap. Unlike a row tap, it shows no loading dialog.
            if (getSpValue("user_roles", App.instance, "user_roles", 0) == 0) {
                if (selectSchools == null) {
                    showErrorToast("请先选择学校！")
                } else {
                    mViewModel.toLogin(selectSchools!!, usersBean!!)
                }
            }
        }
    }

    private fun initTitle() {
        // The title text comes from the "user_roles_top_name" extra, and the back arrow just
        // finishes the screen.
        findViewById<DefaultTopTitleBarWhite>(R.id.selectSchoolTitle)
            .setCenterTitleText(intent.getStringExtra("user_roles_top_name"))
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener { finish() }
    }

    companion object {
        /**
         * Intent extra key whose value is a UsersBean serialized as JSON. initClick reads it with
         * Gson.
         */
        const val USERINFOR = "userInfor"
    }

}
