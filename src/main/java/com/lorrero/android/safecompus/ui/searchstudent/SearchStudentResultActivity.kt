/*
 * Lets a user search students by number, pick one from the results, and then either hand that
 * student back through LiveEventBus or report the student's casualty status in a dialog. The
 * search button and pull-to-refresh send a query to the ViewModel. Results come back through
 * studentNumberInforBeanLiveData into stSearchAdapter. Tapping a result stores
 * studentNumberInforBean, studentNum and studentId. The confirm button then opens textDiolog,
 * where two button lists set casualtyStatus. The report call's outcome returns through
 * isSeccessLiveData, which closes the dialog.
 */
package com.lorrero.android.safecompus.ui.searchstudent

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.InjurePersonBotAdapter
import com.lorrero.android.safecompus.common.adapter.InjurePersonBotChildAdapter
import com.lorrero.android.safecompus.common.adapter.StSearchResultAdapter
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.ext.toast
import com.lorrero.android.safecompus.model.bean.Child
import com.lorrero.android.safecompus.model.bean.InjuredPersonButtonBean
import com.lorrero.android.safecompus.model.bean.StudentNumberInforBean
import com.lorrero.android.safecompus.model.store.IsStartEmStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import com.lorrero.android.safecompus.view.TextDiolog

class SearchStudentResultActivity: BaseVmActivity<SearchStudentResultViewModel>() {
    /**
     * Holds the top-level report types loaded by getAllButtons. mChildAdapter below shows the
     * sub-types of whichever type was tapped last, and both use the same item layout.
     */
    internal val mAdapter: InjurePersonBotAdapter by lazy {
        InjurePersonBotAdapter(R.layout.item_injure_person_botton)
    }
    internal val mChildAdapter: InjurePersonBotChildAdapter by lazy {
        InjurePersonBotChildAdapter(R.layout.item_injure_person_botton)
    }
    /**
     * Copied from the tapped search result and sent with the report. An empty studentNum also
     * stops pull-to-refresh from re-querying.
     */
    var studentNum = ""
    var studentId = ""
    /**
     * Stays 0 until a type button is tapped, and tvUpdatePeople refuses to report while it is 0.
     */
    var casualtyStatus = 0
    /**
     * Stays empty unless the "evacuateId" extra is present. Its emptiness decides whether
     * confirming opens the report dialog or returns the student to the caller.
     */
    private var emergencyAreaId = ""
    /**
     * Passed to setDialogHeight when the report dialog is built.
     */
    private val dialogHeight : Float = 500.0f
    /**
     * Assigned in initICCardDialog, together with the lateinit views below that are looked up in
     * the dialog's layout. None of them can be touched before onCreate has called it.
     */
    lateinit var textDiolog : TextDiolog
    /**
     * The last trimmed query text. Refresh and result selection both re-run the query with it, not
     * with studentNum.
     */
    var etStudentNum = ""
    /**
     * Stays null until a result row is tapped. The confirm button only proceeds once it is set.
     */
    private var studentNumberInforBean : StudentNumberInforBean?=null
    internal val stSearchAdapter: StSearchResultAdapter by lazy {
        StSearchResultAdapter(R.layout.item_student_search_result)
    }
    lateinit var tvSleepCheckName: TextView
    lateinit var tvSleepCheckXi: TextView
    lateinit var tvSleepCheckBan: TextView
    lateinit var ivSleepCheckHead: ImageView
    lateinit var llInputSh : LinearLayout
    lateinit var llSearchStudentInfor : LinearLayout
    lateinit var tvUpdatePeople : TextView
    lateinit var etBz : TextView
    /**
     * When true, the next sub-type tap highlights that sub-type. When false, a sub-type is
     * highlighted, and tapping that same one again clears it.
     */
    var isChecked : Boolean = true

    override fun viewModelClass(): Class<SearchStudentResultViewModel> = SearchStudentResultViewModel::class.java
    override fun layoutRes(): Int =  R.layout.activity_search_student_result

    /**
     * initICCardDialog runs before onClick so the dialog views exist before any click can reach
     * them. getAllButtons starts loading the type list that later fills mAdapter through its
     * observer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        // getStringExtra returns null when the extra is absent, and in that case emergencyAreaId
        // keeps its empty value.
        if (null != intent.getStringExtra("evacuateId")) {
            emergencyAreaId = intent.getStringExtra("evacuateId")!!
        }
        initICCardDialog()
        initRv()
        onClick()
        mViewModel.getAllButtons()
    }

    private fun onClick() {
        findViewById<TextView>(R.id.tvSureSelect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (studentNumberInforBean == null) {
                    toast("请先选择上报的学生！")
                } else {
                    // With an area id, the dialog header is filled from the chosen student and the
                    // dialog is shown. Without one, the student is posted back and the screen
                    // closes.
                    if (emergencyAreaId.isNotEmpty()) {
                        llSearchStudentInfor.visibility = View.VISIBLE
                        if (null != studentNumberInforBean) {
                            if (studentNumberInforBean!!.id != null) {
                                Log.e("tag","====studentNumberInforBeanLiveData====" + studentNumberInforBean!!.id)
                                // The placeholder and error images depend on photo. With no photo,
                                // a "男" sex value gets the boy icon and any other value, including
                                // null, gets the girl icon. With a photo, the default head image
                                // is used instead, and every branch crops the image to a circle.
                                if (studentNumberInforBean!!.photo == null) {
                                    if (studentNumberInforBean!!.sex == "男") {
                                        loadImage(
                                            ivSleepCheckHead,
                                            url = studentNumberInforBean!!.photo,
                                            context = App.instance.applicationContext,
                                            options = ImageOptions().also {
                                                it.placeholder = R.mipmap.ic_sex_boy
                                                it.error = R.mipmap.ic_sex_boy
                                                it.circleCrop = true
                                            }
                                        )
                                    } else {
                                        loadImage(
                                            ivSleepCheckHead,
                                            url = studentNumberInforBean!!.photo,
                                            context = App.instance.applicationContext,
                                            options = ImageOptions().also {
                                                it.placeholder = R.mipmap.ic_sex_girl
                                                it.error = R.mipmap.ic_sex_girl
                                                it.circleCrop = true
                                            }
                                        )
                                    }
                                } else {
                                    loadImage(
                                        ivSleepCheckHead,
                                        url = studentNumberInforBean!!.photo,
                                        context = App.instance.applicationContext,
                                        options = ImageOptions().also {
                                            it.placeholder =
                                                R.mipmap.ic_defoat_head
                                            it.error = R.mipmap.ic_defoat_head
                                            it.circleCrop = true
                                        }
                                    )
                                }
                                tvSleepCheckName.text = studentNumberInforBean!!.name
                                tvSleepCheckXi.text = studentNumberInforBean!!.college
                                // Joins the location parts with no separator and turns null parts
                                // into empty text. For example, campus "A", community null,
                                // building "3", floor null and dorm "201" give "A3201".
                                tvSleepCheckBan.text =
                                    (studentNumberInforBean!!.campus ?: "") +
                                    (studentNumberInforBean!!.community ?: "") +
                                    (studentNumberInforBean!!.building ?: "") +
                                    (studentNumberInforBean!!.floor ?: "") +
                                    (studentNumberInforBean!!.dorm ?: "")
                                textDiolog.show()
                            }
                        }

                    } else {
                        // Sends the selected bean on the STUDENTNUMINFORBEAN key for any screen
                        // subscribed to it, then closes this one.
                        LiveEventBus.get<StudentNumberInforBean>(STUDENTNUMINFORBEAN).post(studentNumberInforBean)
                        finish()
                    }
                }
            }
        })

        findViewById<TextView>(R.id.tvSure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The input is trimmed before checking it, so input made only of spaces counts as
                // empty and shows a toast instead of querying.
                var etUserSh : EditText = findViewById(R.id.etUserSh)
                etStudentNum = etUserSh.text.toString().trim()
                if (etStudentNum.isEmpty()) {
                    toast("请输入要查询的学号！")
                } else {
                    // A stored user info selects the single-argument university query. Otherwise
                    // the number is passed twice to geStudentNumberInfor. Both queries report
                    // through studentNumberInforBeanLiveData.
                    if (UserInfoStore.getUserInfo() != null) {
                        mViewModel.getUniversityStudentNumberInfor(etStudentNum)
                    } else {
                        mViewModel.geStudentNumberInfor(etStudentNum, etStudentNum)
                    }
                }
            }
        })
    }

    /**
     * Builds the report dialog once, binds the dialog's views to the lateinit fields, and attaches
     * both button adapters to the dialog's two lists.
     */
    private fun initICCardDialog() {
        textDiolog = TextDiolog(this).apply {
            setContentView(R.layout.dialog_sure_updata_state)
            tvSleepCheckName = findViewById(R.id.tvSleepCheckName)
            tvSleepCheckXi = findViewById(R.id.tvSleepCheckXi)
            ivSleepCheckHead = findViewById(R.id.ivSleepCheckHead)
            tvSleepCheckBan = findViewById(R.id.tvSleepCheckBan)
            tvUpdatePeople = findViewById(R.id.tvUpdatePeople)
            etBz = findViewById(R.id.etBz)
            llSearchStudentInfor = findViewById(R.id.llSearchStudentInfor)
            llInputSh = findViewById(R.id.llInputSh)
            tvUpdatePeople.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (casualtyStatus == 0) {
                        toast("请选择上报类型！")
                    } else {
                        if (emergencyAreaId != null) {
                            // Sends the id from IsStartEmStore, the area id, the selected
                            // student's number and id, casualtyStatus and the trimmed remark text.
                            // The result arrives in isSeccessLiveData.
                            mViewModel.updateInjuredPerson(
                                IsStartEmStore.getIsStartEm()!!.id,
                                emergencyAreaId,
                                studentNum,
                                casualtyStatus,
                                etBz.text.toString().trim(),
                                studentId
                            )
                        }
                    }
                }
            })
            val rvInjurePeronState = findViewById<RecyclerView>(R.id.rvInjurePeronState)
            val rvInjurePeronChildState = findViewById<RecyclerView>(R.id.rvInjurePeronChildState)
            rvInjurePeronState.adapter = mAdapter
            rvInjurePeronChildState.adapter = mChildAdapter
            mChildAdapter.addChildClickViewIds(R.id.flCheckInjurePeronButton)
            mChildAdapter.setOnItemClickListener(object : OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Tapping a sub-type sets casualtyStatus to its value and highlights it. A
                    // second tap on the highlighted one clears it, and casualtyStatus goes back to
                    // the still highlighted top-level type; another sub-type takes its place.
                    var item1 = mChildAdapter.data[position] as Child
                    // Worked case: a top-level type with value 2 is active and a sub-type with
                    // value 21 is tapped. otherChild is true, so 21 is highlighted, casualtyStatus
                    // becomes 21 and isChecked becomes false. Tapping 21 again gives otherChild
                    // false with isChecked false, so the highlight clears and casualtyStatus falls
                    // back to its fatherValue, 2.
                    val otherChild = casualtyStatus != item1.value
                    casualtyStatus = item1.value
                    // Every tap, on either list, reloads the type list, which reaches
                    // mAdapter.setList through the observer.
                    mViewModel.getAllButtons()
                    mChildAdapter.notifyDataSetChanged()
                    if (isChecked || otherChild) {
                        mChildAdapter.setClickPosition(item1.name)
                        isChecked = false
                    } else {
                        mChildAdapter.setClickPosition("")
                        casualtyStatus = item1.fatherValue
                        isChecked = true
                    }
                }
            })
            mAdapter.addChildClickViewIds(R.id.flCheckInjurePeronButton)
            mAdapter.setOnItemClickListener(object : OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The tapped type sets casualtyStatus and its name highlight. Its childList
                    // replaces the sub-type list, and any sub-type highlight is cleared.
                    var item = mAdapter.data[position] as InjuredPersonButtonBean
                    // isChecked is reset, so the next child tap sets its highlight.
                    casualtyStatus = item.value
                    isChecked = true
                    var listChield = item.childList
                    mAdapter.setClickPosition(item.name)
                    mViewModel.getAllButtons()
                    mChildAdapter.setClickPosition("")
                    mChildAdapter.setList(listChield)
                    mAdapter.notifyDataSetChanged()
                }
            })
            // 设置dialog的屏幕高度
            setDialogHeight(dialogHeight)
            // Dismissing only logs. casualtyStatus and isChecked keep their values, so reopening
            // the dialog starts from the last choice.
            setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(p0: DialogInterface?) {
                    Log.i("TAG", "cancel  ICCardDialog dismiss")
                }
            })
        }
    }

    private fun initRv() {
        findViewById<SwipeRefreshLayout>(R.id.srlStSearchResult).apply {
            setColorSchemeResources(R.color.textColorPrimary)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            // The spinner stops at once. A new query runs only after a student has been picked,
            // and it uses the stored query text.
            setOnRefreshListener {
                // 结束下拉刷新
                isRefreshing = false
                if (studentNum.isNotEmpty()) {
                    if (UserInfoStore.getUserInfo() != null) {
                        mViewModel.getUniversityStudentNumberInfor(etStudentNum)
                    } else {
                        mViewModel.geStudentNumberInfor(etStudentNum, etStudentNum)
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvStSearchResult).apply {
            adapter = stSearchAdapter
            with(stSearchAdapter) {
                addChildClickViewIds(R.id.flSameScreenButton)
                // Tapping flSameScreenButton selects that row by storing the bean, its number and
                // its id, and highlights it by studentNumber. The last query then runs again, so
                // the list is refreshed through the observer.
                setOnItemChildClickListener { adapter, view, position ->
                    studentNumberInforBean = adapter.data[position] as StudentNumberInforBean
                    studentNum = studentNumberInforBean!!.studentNumber
                    studentId = studentNumberInforBean!!.id
                    stSearchAdapter.setClickPosition(studentNumberInforBean!!.studentNumber)
                    if (UserInfoStore.getUserInfo() != null) {
                        mViewModel.getUniversityStudentNumberInfor(etStudentNum)
                    } else {
                        mViewModel.geStudentNumberInfor(etStudentNum, etStudentNum)
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.studentNumberInforBeanLiveData.observe(this, object :
            Observer<List<StudentNumberInforBean>> {
            override fun onChanged(t: List<StudentNumberInforBean>) {
                // An empty result hides the list and shows the no-data layout, and any other
                // result does the reverse. In both cases the refresh spinner stops and the adapter
                // gets the new list.
                findViewById<SwipeRefreshLayout>(R.id.srlStSearchResult).apply {
                    // 结束下拉刷新
                    isRefreshing = false
                    if (t.size == 0) {
                        this@SearchStudentResultActivity.findViewById<RecyclerView>(R.id.rvStSearchResult).visibility = View.GONE
                        this@SearchStudentResultActivity.findViewById<RelativeLayout>(R.id.rlStSearchResultNoData).visibility = View.VISIBLE
                    } else {
                        this@SearchStudentResultActivity.findViewById<RecyclerView>(R.id.rvStSearchResult).visibility = View.VISIBLE
                        this@SearchStudentResultActivity.findViewById<RelativeLayout>(R.id.rlStSearchResultNoData).visibility = View.GONE
                    }
                }
                stSearchAdapter.setList(t)
            }
        })
        mViewModel.injuredPersonButtonLiveData.observe(this, object :
            Observer<List<InjuredPersonButtonBean>> {
            override fun onChanged(t: List<InjuredPersonButtonBean>) {
                mAdapter.setList(t)
            }
        })
        // The dialog is dismissed whether the report succeeded or failed, and the toast then shows
        // which one happened.
        mViewModel.isSeccessLiveData.observe(this, object :
            Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                textDiolog.dismiss()
                if (t) {
                    toast("上报成功！")
                } else {
                    toast("上报失败！")
                }
            }
        })
    }

    /**
     * The view found here is cast to DefaultTopTitleBarWhite, so the layout must use that type for
     * this id. Tapping its left button closes the screen.
     */
    private fun initTitle() {
        findViewById<View>(R.id.searchStudentResultTitle).let {
            (it as DefaultTopTitleBarWhite)
                .setCenterTitleText("搜索")
                .setLeftClickListener {
                    finish()
                }
        }
    }

    /**
     * Colours the status bar with colorPrimary and uses light status bar text. fitsSystemWindows
     * keeps the content below the status bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()
        }
    }

    companion object {
        /**
         * The LiveEventBus key under which the selected student is posted when no area id was
         * given.
         */
        const val STUDENTNUMINFORBEAN = "studentNumInforBean"
        const val STUDENTNUM = "studentNum"
    }
}
