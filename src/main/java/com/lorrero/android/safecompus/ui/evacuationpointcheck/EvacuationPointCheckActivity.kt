/*
 * Shows the casualty check for one evacuation point during the current emergency: per-status
 * counts at the top, a list of people filtered by status, and a dialog for reporting one person's
 * status. Three view-model requests (filtered person list, per-status counts, status buttons) are
 * fired on create, resume, pull-to-refresh and after each report, and observe() routes their
 * results into the count labels, the list adapter and the dialog's button adapter. Tapping a row's
 * status label records that person in shared fields (studentNumber, studentId, dhcStatus), looks
 * them up and opens the dialog. Picking a button there sets casualtyStatus, and the submit button
 * sends all of these together with emergencyAreaId. The dialog's lateinit views are assigned in
 * initICCardDialog, which must run before any row click or lookup result uses them.
 */
package com.lorrero.android.safecompus.ui.evacuationpointcheck

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lzx.library.efficientAdapter
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.InjurePersonBotAdapter
import com.lorrero.android.safecompus.common.adapter.InjurePersonBotChildAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.ext.toast
import com.lorrero.android.safecompus.model.bean.AllInjuredStatisticBean
import com.lorrero.android.safecompus.model.bean.Child
import com.lorrero.android.safecompus.model.bean.InjuredPersonBean
import com.lorrero.android.safecompus.model.bean.InjuredPersonButtonBean
import com.lorrero.android.safecompus.model.store.IsStartEmStore
import com.lorrero.android.safecompus.ui.searchstudent.SearchStudentResultActivity
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import com.lorrero.android.safecompus.view.TextDiolog
import kotlinx.android.synthetic.main.activity_evacution_point_check.*

class EvacuationPointCheckActivity : BaseVmActivity<EvacuationPointViewModel>() {
    // Tells BaseVmActivity which view model class backs mViewModel, which every request and
    // observer below goes through.
    override fun viewModelClass(): Class<EvacuationPointViewModel> = EvacuationPointViewModel::class.java

    private val dialogHeight = 480F
    // Exposed to Java as setAdapter; built in initRv and read with !! by the person-list observer,
    // so a list arriving before initRv would throw.
    @set:JvmName("setAdapter")
    var adapter: EfficientAdapter<InjuredPersonBean>? = null
    // Comes from the "evacuateName" extra and is used only in the detail heading.
    private var evcuteName = ""//疏散点名称
    lateinit var etUserSh: EditText//搜索
    lateinit var llInputSh: LinearLayout
    lateinit var tvSure: TextView//搜索
    lateinit var tvUpdatePeople: TextView
    lateinit var etBz: TextView//备注
    lateinit var textDiolog: TextDiolog
    // Comes from the "evacuateId" extra; it is passed to statistics requests, report submission
    // and the search screen, and an empty value blocks submission.
    private var emergencyAreaId = ""//避险点id
    // Set when a row's status label is tapped, then overwritten by studentNumber from the first
    // lookup result; this is the number sent with the report.
    private var studentNumber = ""//学生Number
    // Written both by each row binding and by a status-label tap, so after scrolling it holds the
    // last bound row's id until a tap sets it again.
    private var studentId = ""//学生id
    // 0 means no report type chosen, and submit rejects it; a parent or child button tap sets it
    // to that button's value.
    private var casualtyStatus = 0//上报类型

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initTitle()

        // Both extras are required: !! throws if the starting intent lacks either one.
        emergencyAreaId = intent.getStringExtra("evacuateId")!!
        evcuteName = intent.getStringExtra("evacuateName")!!
        tvSsdDetails.text = "${evcuteName}疏散详情（实时更新）"

        // The dialog is built before initRv so that row click handlers can use llInputSh and
        // textDiolog.
        initICCardDialog()
        toClick()
        initRv()
        tvPeopleCount.text = "总人数人员列表"

        // The first load uses filter 0 (all), matching the heading just set;
        // IsStartEmStore.isStartEm must be non-null here, or !! throws.
        mViewModel.getUpdateInjuredPerson(IsStartEmStore.isStartEm!!.id,0)//根据学生应急时间id获取所有人员信息，根据条件返回人员列表
        mViewModel.getAllInjuredStatistic(IsStartEmStore.isStartEm!!.id, emergencyAreaId)//总人数，总重伤，总轻伤，总死亡，总待核查
        mViewModel.getAllButtons()

    }

    lateinit var tvSleepCheckName: TextView//人员名字
    lateinit var tvSleepCheckXi: TextView//人员学院
    lateinit var tvSleepCheckBan: TextView//人员班级
    lateinit var ivSleepCheckHead: ImageView//人员头像


    // Builds the report dialog once: it inflates the layout, caches its views in lateinit fields,
    // wires search and submit, and attaches the two status-button adapters. The row click handlers
    // and the student lookup observer both read these fields.
    private fun initICCardDialog() {
        textDiolog = TextDiolog(this)
        textDiolog.setContentView(R.layout.dialog_sure_updata_state)

        etUserSh = textDiolog.findViewById(R.id.etUserSh)
        tvSure = textDiolog.findViewById(R.id.tvSure)


        tvSleepCheckName = textDiolog.findViewById(R.id.tvSleepCheckName)//人员名字
        tvSleepCheckXi = textDiolog.findViewById(R.id.tvSleepCheckXi)//人员学院
        ivSleepCheckHead = textDiolog.findViewById(R.id.ivSleepCheckHead)//人员头像
        tvSleepCheckBan = textDiolog.findViewById(R.id.tvSleepCheckBan)//人员班级

        tvUpdatePeople = textDiolog.findViewById(R.id.tvUpdatePeople)
        etBz = textDiolog.findViewById(R.id.etBz)
        llSearchStudentInfor = textDiolog.findViewById(R.id.llSearchStudentInfor)
        llInputSh = textDiolog.findViewById(R.id.llInputSh)


        // Search looks up the trimmed input, passed as both arguments, and the result fills the
        // person panel through studentNumberInforBeanLiveData; blank input only shows a toast.
        tvSure.setOnClickListener {
            if (etUserSh.text.toString().trim().isEmpty()) {
                toast("输入信息不能为空！")
                return@setOnClickListener
            }
            mViewModel.geStudentNumberInfor(
                etUserSh.text.toString().trim(),
                etUserSh.text.toString().trim()
            )
        }

        // Submit needs a chosen evacuation point and a nonzero casualtyStatus on every path,
        // including the dhcStatus 5 branch. It then sends the emergency id, area, studentNumber,
        // status, trimmed remark and studentId, and the outcome arrives through isSeccessLiveData.
        tvUpdatePeople.setOnClickListener {
            if (dhcStatus==5) {
                if (emergencyAreaId.isEmpty()) {
                    toast("请先选择疏散点！")
                    return@setOnClickListener
                }
                if (casualtyStatus == 0) {
                    toast("请选择上报类型！")
                    return@setOnClickListener
                }
            }
            if (emergencyAreaId.isEmpty()) {
                toast("请先选择疏散点！")
                return@setOnClickListener
            }
            if (casualtyStatus == 0) {
                toast("请选择上报类型！")
                return@setOnClickListener
            }
            mViewModel.updateInjuredPerson(
                IsStartEmStore.isStartEm!!.id,
                emergencyAreaId,
                studentNumber,
                casualtyStatus,
                etBz.text.toString().trim(),
                studentId
            )
        }

        // The upper list holds the top-level status buttons and the lower one holds the children
        // of whichever top-level button was tapped.
        val rvInjurePeronState = textDiolog.findViewById<RecyclerView>(R.id.rvInjurePeronState)
        val rvInjurePeronChildState =
            textDiolog.findViewById<RecyclerView>(R.id.rvInjurePeronChildState)
        rvInjurePeronState.adapter = mAdapter
        rvInjurePeronChildState.adapter = mChildAdapter

        mChildAdapter.addChildClickViewIds(R.id.imgName)
        // A child tap replaces the parent's value in casualtyStatus, so the last button tapped
        // decides the reported type, and the tapped name is marked as chosen.
        mChildAdapter.setOnItemClickListener { _, view, position ->
            val bean: Child = mChildAdapter.data[position]
            casualtyStatus = bean.value
            mViewModel.getAllButtons()
            mChildAdapter.notifyDataSetChanged()
            mChildAdapter.setClickPosition(bean.name)
        }

        mAdapter.addChildClickViewIds(R.id.imgName)
        // A parent tap sets casualtyStatus to its value and shows its childList, which may be
        // null, in the child row; tapping a child afterwards overrides that value. getAllButtons
        // re-requests the parent list, which the button observer passes back to setList.
        mAdapter.setOnItemClickListener { _, view, position ->
            val bean: InjuredPersonButtonBean = mAdapter.data[position]
            casualtyStatus = bean.value
            mAdapter.setClickPosition(bean.name)
            val mChildList: List<Child>? = bean.childList
            mViewModel.getAllButtons()
            mChildAdapter.setList(mChildList)
            mAdapter.notifyDataSetChanged()
        }
        textDiolog.setDialogHeight(dialogHeight)
        textDiolog.setOnDismissListener {
            Log.i("TAG", "cancel  ICCardDialog dismiss")
        }
    }

    // onResume also runs right after onCreate, so on first launch the list, counts and buttons are
    // each requested twice; returning from the search screen reloads them.
    override fun onResume() {
        super.onResume()
        // The list keeps the filter in statisState, which the heading names.
        mViewModel.getUpdateInjuredPerson(IsStartEmStore.isStartEm!!.id,statisState)//根据学生应急时间id获取所有人员信息，根据条件返回人员列表
        mViewModel.getAllInjuredStatistic(IsStartEmStore.isStartEm!!.id, emergencyAreaId)//总人数，总重伤，总轻伤，总死亡，总待核查
        mViewModel.getAllButtons()
    }

    private fun initRv() {

        // The spinner is stopped at once rather than when the data arrives, and the reload keeps
        // the current statisState filter.
        srfEvPointCheck.setOnRefreshListener {
            srfEvPointCheck.isRefreshing = false

            mViewModel.getUpdateInjuredPerson(IsStartEmStore.isStartEm!!.id,statisState)//根据学生应急时间id获取所有人员信息，根据条件返回人员列表
            mViewModel.getAllInjuredStatistic(IsStartEmStore.isStartEm!!.id, emergencyAreaId)//总人数，总重伤，总轻伤，总死亡，总待核查
            mViewModel.getAllButtons()
        }


        // One view type covers every InjuredPersonBean row; rows come from submitList in the
        // person-list observer, and the adapter is attached to rvEvPointCheck.
        adapter = efficientAdapter<InjuredPersonBean> {
            addItem(R.layout.item_sleep_check) {
                //            定义一个布局类型，适用于一个 item view
                isForViewType { item, data -> item is InjuredPersonBean }
                bindViewHolder { model, position, holder ->
                    val mStatisticsStatus = model!!.statisticsStatus

                    holder.itemView!!.findViewById<ImageView>(R.id.ivSleepCheckHead).let {
                        // With no photo, the fallback icon depends on sex ("男" gives the boy icon,
                        // any other value the girl icon); with a photo, the default head icon
                        // covers loading and errors.
                        if (model.photo == null) {
                            if (model.sex == "男") {
                                it.loadImage(
                                    null,
                                    null,
                                    App.instance.applicationContext,
                                    model.photo,
                                    ImageOptions().apply {
                                        placeholder = R.mipmap.ic_sex_boy
                                        error = R.mipmap.ic_sex_boy
                                        isCircleCrop = true
                                    })
                            } else {
                                it.loadImage(
                                    null,
                                    null,
                                    App.instance.applicationContext,
                                    model.photo,
                                    ImageOptions().apply {
                                        placeholder = R.mipmap.ic_sex_girl
                                        error = R.mipmap.ic_sex_girl
                                        isCircleCrop = true
                                    })
                            }
                        } else {
                            it.loadImage(
                                null,
                                null,
                                App.instance.applicationContext,
                                model.photo,
                                ImageOptions().apply {
                                    placeholder = R.mipmap.ic_defoat_head
                                    error = R.mipmap.ic_defoat_head
                                    isCircleCrop = true
                                })
                        }

                    }
                    // This runs on every bind, so the shared studentId follows scrolling, not the
                    // user's choice.
                    studentId = model.id
                    holder.itemView!!.findViewById<TextView>(R.id.tvSleepCheckName).text ="${model.name}(${model.studentNumber})"//人员名字
                    holder.itemView!!.findViewById<TextView>(R.id.tvSleepCheckXi).text = model.college//人员学院
                    holder.itemView!!.findViewById<TextView>(R.id.tvSleepCheckBan).let {//人员班级
                        val mCampus        = model.campus ?:""
                        val mCollegeShort = model.collegeShort ?: ""
                        val mCommunity = model.community  ?: ""
                        // The second assignment replaces the first, so the label shows campus
                        // followed by community, with null parts treated as empty; campus "A" and
                        // community null give "A".
                        it.text = mCollegeShort
                        it.text = mCampus+mCommunity
                    }
                    // The icon is hidden when telephoneNumber is null. A tap asks for confirmation
                    // and then starts ACTION_DIAL with a tel: URI, which opens the dialer with the
                    // number filled in rather than placing the call.
                    holder.itemView!!.findViewById<ImageView>(R.id.ivSleepCheckPhone).let {
                        it.setOnClickListener {
                            val handleIntent = Intent()
                            handleIntent.action = "android.intent.action.DIAL"
                            val data = Uri.parse("tel:" + model.telephoneNumber)
                            handleIntent.data = data
                            handleIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                            val dialog = XPopup.Builder(this@EvacuationPointCheckActivity)
                                .hasNavigationBar(true)
                                .asConfirm("提示", "是否电话联系?", "取消", "确定",
                                    object : OnConfirmListener {
                                        override fun onConfirm() {
                                            startActivity(handleIntent)
                                        }
                                    }, null, false
                                )
                            dialog.show()
                        }
                        if (model.telephoneNumber != null) {
                            it.isVisible = true
                        } else {
                            it.isVisible = false
                        }
                    }

                    // The pending label shows only for status 5. A tap hides the search input (the
                    // person is already known), records dhcStatus 5 with this row's number and id,
                    // requests their details for the dialog panel and shows the dialog.
                    holder.itemView!!.findViewById<TextView>(R.id.tvSleepCheckNoFinishState).let {
                        it.isVisible = mStatisticsStatus==5
                        if (mStatisticsStatus==5) {
                            it.setOnClickListener {
                                llInputSh.visibility = View.GONE
                                dhcStatus =5
                                studentNumber = model.studentNumber
                                studentId = model.id
                                mViewModel.geStudentNumberInfor(
                                    model.studentNumber,
                                    model.studentNumber
                                )
                                textDiolog.show()
                            }
                        }
                    }
                    // The finished label is visible for every status except 5. Only values 1–4 set
                    // its text, colour and click handler, and each handler opens the dialog the
                    // same way as the pending label but with its own dhcStatus; for any other
                    // value this code sets neither text nor listener.
                    holder.itemView!!.findViewById<TextView>(R.id.tvSleepCheckFinishState).let {
                        it.isVisible = mStatisticsStatus!=5
                        if (mStatisticsStatus==1){
                            it.setOnClickListener {
                                Log.e("tag", "===tvSleepCheckFinishState==="+mStatisticsStatus)
                                llInputSh.visibility = View.GONE
                                dhcStatus =1
                                studentNumber = model.studentNumber
                                studentId = model.id
                                mViewModel.geStudentNumberInfor(
                                    model.studentNumber,
                                    model.studentNumber
                                )
                                textDiolog.show()
                            }
                            it.setTextColor(Color.parseColor("#009FE8"))
                            it.text = "安全"
                        }else if (mStatisticsStatus==2){
                            it.setOnClickListener {
                                Log.e("tag", "===tvSleepCheckFinishState==="+mStatisticsStatus)
                                llInputSh.visibility = View.GONE
                                dhcStatus =2
                                studentNumber = model.studentNumber
                                studentId = model.id
                                mViewModel.geStudentNumberInfor(
                                    model.studentNumber,
                                    model.studentNumber
                                )
                                textDiolog.show()
                            }
                            it.setTextColor(Color.parseColor("#ea818e"))
                            it.text = "轻伤"
                        }else if (mStatisticsStatus==3){
                            it.setOnClickListener {
                                Log.e("tag", "===tvSleepCheckFinishState==="+mStatisticsStatus)
                                llInputSh.visibility = View.GONE
                                dhcStatus =3
                                studentNumber = model.studentNumber
                                studentId = model.id
                                mViewModel.geStudentNumberInfor(
                                    model.studentNumber,
                                    model.studentNumber
                                )
                                textDiolog.show()
                            }
                            it.setTextColor(Color.parseColor("#d70a25"))
                            it.text = "重伤"
                        }else if (mStatisticsStatus==4){
                            it.setOnClickListener {
                                Log.e("tag", "===tvSleepCheckFinishState==="+mStatisticsStatus)
                                llInputSh.visibility = View.GONE
                                dhcStatus =4
                                studentNumber = model.studentNumber
                                studentId = model.id
                                mViewModel.geStudentNumberInfor(
                                    model.studentNumber,
                                    model.studentNumber
                                )
                                textDiolog.show()
                            }
                            it.setTextColor(Color.parseColor("#000000"))
                            it.text = "死亡"
                        }
                    }
                }
            }
        }.attach(rvEvPointCheck)
    }

    // Only the count labels in toClick change it, and every list reload reads it, so a filter
    // survives refresh, resume and submissions.
    var statisState = 0//列表筛选状态  0 全部  2 轻伤  3 重伤  4 死亡  5 待核查
    private fun toClick() {

        // Each count label also works as a filter: it sets statisState, reloads only the list (not
        // the counts) and retitles the heading; status 1 has no label here.
        findViewById<TextView>(R.id.tvYssCount).setOnClickListener {
            statisState = 0
            mViewModel.getUpdateInjuredPerson(IsStartEmStore.isStartEm!!.id,statisState)
            findViewById<TextView>(R.id.tvPeopleCount).text = "总人数人员列表"
        }

        findViewById<TextView>(R.id.tvQsCount).setOnClickListener {
            statisState = 2
            mViewModel.getUpdateInjuredPerson(IsStartEmStore.isStartEm!!.id,statisState)
            findViewById<TextView>(R.id.tvPeopleCount).text = "轻伤人员列表"
        }

        findViewById<TextView>(R.id.tvZsCount).setOnClickListener {
            statisState = 3
            mViewModel.getUpdateInjuredPerson(IsStartEmStore.isStartEm!!.id,statisState)
            findViewById<TextView>(R.id.tvPeopleCount).text = "重伤人员列表"
        }

        findViewById<TextView>(R.id.tvDqrCount).setOnClickListener {
            statisState = 5
            mViewModel.getUpdateInjuredPerson(IsStartEmStore.isStartEm!!.id,statisState)
            findViewById<TextView>(R.id.tvPeopleCount).text = "待核查人员列表"
        }

        findViewById<TextView>(R.id.tvSwCount).setOnClickListener {
            statisState = 4
            mViewModel.getUpdateInjuredPerson(IsStartEmStore.isStartEm!!.id,statisState)
            findViewById<TextView>(R.id.tvPeopleCount).text = "死亡人员列表"
        }

        // Opens the student search for this evacuation point; onResume reloads everything on
        // return.
        findViewById<TextView>(R.id.tvEvPointCheck).setOnClickListener {
            ActivityHelper.start(SearchStudentResultActivity::class.java,
                mapOf(
                    "evacuateId" to emergencyAreaId
                ))
        }
    }

    // The back arrow in the title bar closes this screen.
    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.evacutionPointCheckTitle)
                .setCenterTitleText("疏散核查")
                .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
                .setLeftClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                finish()
                            }
                        }
                )
    }

    // Sets a primary-coloured status bar with light icons and keeps the content below it.
    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .init()
    }

    // Both adapters are created lazily on first use in initICCardDialog and share the same item
    // layout.
    private val mAdapter : InjurePersonBotAdapter by lazy { InjurePersonBotAdapter(R.layout.item_injure_person_botton) }
    private val mChildAdapter : InjurePersonBotChildAdapter by lazy { InjurePersonBotChildAdapter(R.layout.item_injure_person_botton) }

    lateinit var llSearchStudentInfor : LinearLayout

    // Holds the latest statistics list; the observer below writes it.
    private var allInjuredStatisticBeanList:List<AllInjuredStatisticBean> = ArrayList()
    // The status of the row whose label opened the dialog (1–5, starting at 0); the submit handler
    // reads it.
    private var dhcStatus = 0
    override fun observe() {
        super.observe()

        mViewModel.apply {
            // A null list is ignored. Each entry writes its count into the label for its
            // statisticsStatus, statuses without a label (such as 1) are skipped, and a status
            // missing from the list keeps its previous number.
            mutableAllInjuredStatisticLiveData.observe(this@EvacuationPointCheckActivity, {
                if (it != null) {
                    allInjuredStatisticBeanList = it
                    for (_allIS: AllInjuredStatisticBean in it) {
                        when (_allIS.statisticsStatus) {
                            0 -> {//总人数
                                findViewById<TextView>(R.id.tvYssCount).text = "${_allIS.count}"
                            }
                            2 -> {//总轻伤
                                findViewById<TextView>(R.id.tvQsCount).text = "${_allIS.count}"
                            }
                            3 -> {//总重伤
                                findViewById<TextView>(R.id.tvZsCount).text = "${_allIS.count}"
                            }
                            4 -> {//总死亡
                                findViewById<TextView>(R.id.tvSwCount).text = "${_allIS.count}"
                            }
                            5 -> {//总待核查
                                findViewById<TextView>(R.id.tvDqrCount).text = "${_allIS.count}"
                            }
                        }
                    }
                }
            })

            // An empty result shows the no-data panel and hides the list without clearing the
            // adapter; a non-empty one goes to submitList, which needs initRv to have run.
            mutableInjuredPersonLiveData.observe(this@EvacuationPointCheckActivity, {
                if (it.isEmpty()) {
                    rlEvPointCheckNoData.visibility = View.VISIBLE
                    rvEvPointCheck.visibility = View.GONE
                } else {
                    rlEvPointCheckNoData.visibility = View.GONE
                    rvEvPointCheck.visibility = View.VISIBLE
                    adapter!!.submitList(it)
                }
            })

            injuredPersonButtonLiveData.observe(this@EvacuationPointCheckActivity, {
                mAdapter.setList(it)
            })

            // Success or failure, the dialog closes and the list, counts and buttons reload with
            // the current filter before the toast reports the outcome.
            isSeccessLiveData().observe(this@EvacuationPointCheckActivity, {
                textDiolog.dismiss()
                mViewModel.getUpdateInjuredPerson(IsStartEmStore.isStartEm!!.id,statisState)//根据学生应急时间id获取所有人员信息，根据条件返回人员列表
                mViewModel.getAllInjuredStatistic(IsStartEmStore.isStartEm!!.id, emergencyAreaId)//总人数，总重伤，总轻伤，总死亡，总待核查
                mViewModel.getAllButtons()
                if (it) {
                    toast("上报成功！")
                } else {
                    toast("上报失败！")
                }
            })


            // Only the first record is used, and its studentNumber replaces the one taken from the
            // row. An empty result hides the person panel and shows a toast. The panel is filled
            // only when the record has a non-null id, and the location line joins campus,
            // community, building, floor and dorm with nulls treated as empty; for example "A",
            // null, "3", "2", "201" gives "A32201".
            studentNumberInforBeanLiveData.observe(this@EvacuationPointCheckActivity, {
                if (it.isEmpty()) {
                    llSearchStudentInfor.visibility = View.GONE
                    toast("信息有误，暂未查询到先关信息！")
                } else {
                    llSearchStudentInfor.visibility = View.VISIBLE
                    studentNumber = it[0].studentNumber
                    if (it[0].id != null) {
                        Log.e("tag", "====studentNumberInforBeanLiveData===="+it[0].id)
                        it[0].studentNumber
                        if (it[0].photo == null) {
                            if (it[0].sex == "男") {
                                ivSleepCheckHead.loadImage(null, null, App.instance.applicationContext, it[0].photo, ImageOptions().apply {
                                    placeholder = R.mipmap.ic_sex_boy
                                    error = R.mipmap.ic_sex_boy
                                    isCircleCrop = true
                                })
                            } else {
                                ivSleepCheckHead.loadImage(null, null, App.instance.applicationContext, it[0].photo, ImageOptions().apply {
                                    placeholder = R.mipmap.ic_sex_girl
                                    error = R.mipmap.ic_sex_girl
                                    isCircleCrop = true
                                })
                            }
                        } else {
                            ivSleepCheckHead.loadImage(null, null, App.instance.applicationContext, it[0].photo, ImageOptions().apply {
                                placeholder = R.mipmap.ic_defoat_head
                                error = R.mipmap.ic_defoat_head
                                isCircleCrop = true
                            })
                        }
                        tvSleepCheckName.text = it[0].name
                        tvSleepCheckXi.text = it[0].college
                        val mCampus        = it[0].campus ?:""
                        val mSchool        = it[0].community ?:""
                        val mCommunity        = it[0].building ?:""
                        val mBuilding        = it[0].floor ?:""
                        val mDormitoryNumber        = it[0].dorm ?:""
                        tvSleepCheckBan.text = "$mCampus$mSchool$mCommunity$mBuilding$mDormitoryNumber"
                    }
                }
            })

        }


    }

    // Supplies the layout whose views the synthetic imports above refer to.
    override fun layoutRes(): Int {
        return R.layout.activity_evacution_point_check
    }
}
