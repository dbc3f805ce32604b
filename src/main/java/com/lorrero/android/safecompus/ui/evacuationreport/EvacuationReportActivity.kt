/*
 * Lets a user report how students fared in an emergency evacuation: it lists the students already
 * reported and, in one dialog, collects an evacuation point, a student and a casualty status, then
 * sends them. View model LiveData feeds the list, the point picker and the dialog's two button
 * lists. Student details reach the dialog from the "studentNumInforBean" bus key or from a lookup
 * started by tapping a row. Fields such as emergencyAreaId, studentNumber, studentId and
 * casualtyStatus carry choices between clicks until the report button reads them. initICCardDialog
 * must run before anything touches the dialog's views.
 */
package com.lorrero.android.safecompus.ui.evacuationreport

import android.content.Intent
import android.graphics.Color
import android.net.Uri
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
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnSelectListener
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
import com.lorrero.android.safecompus.model.bean.EvacuationPointBean
import com.lorrero.android.safecompus.model.bean.InjuredPersonBean
import com.lorrero.android.safecompus.model.bean.StudentNumberInforBean
import com.lorrero.android.safecompus.model.store.IsStartEmStore
import com.lorrero.android.safecompus.ui.searchstudent.SearchStudentResultActivity
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import com.lorrero.android.safecompus.view.TextDiolog

class EvacuationReportActivity : BaseVmActivity<EvacuationReportModel>() {
    /**
     * Top-level casualty status buttons in the dialog. Each item has a value, a name and a
     * childList, and the list is replaced whenever InjuredPersonButtonLiveData emits.
     */
    val mAdapter by lazy { InjurePersonBotAdapter(R.layout.item_injure_person_botton) }
    /**
     * Second-level buttons of the dialog, filled from the childList of the last tapped top-level
     * button. The list stays empty until such a tap.
     */
    val mChildAdapter by lazy { InjurePersonBotChildAdapter(R.layout.item_injure_person_botton) }
    /**
     * Adapter of the reported-student list, built in initRv. observe() calls it through !!, so
     * initRv must have run before list data arrives.
     */
    var adapter: EfficientAdapter<InjuredPersonBean>? = null
    /**
     * Empty means no point is chosen yet. Both the search button and the report button check
     * isEmpty and stop there with a toast.
     */
    var emergencyAreaId: String = ""  //疏散点id
    /**
     * Set by the bus observer and by row taps, and sent unchanged with the report.
     */
    var studentNumber: String = ""  //学生学号
    /**
     * Only changed when a student object reaches studentInforObserver, so a lookup that finds
     * nothing leaves the previous id in place.
     */
    private var studentId: String = ""
    /**
     * Replaced whole by evacuationPointLiveData. The picker's names are built from it in the same
     * order, so a picked position indexes straight back into it.
     */
    var toMutableList: List<EvacuationPointBean> = arrayListOf() // 疏散点列表
    /**
     * Created once in initICCardDialog and reused for every report; its views are cached in the
     * fields below.
     */
    lateinit var textDiolog: TextDiolog
    /**
     * Holds the value of the last tapped status button, whether top-level or child. A value of 0
     * blocks the report.
     */
    var casualtyStatus: Int = 0 // 伤亡人员状态 0-未选择
    private var cadreName: String = ""
    /**
     * Set to 5 when a not-found row is tapped, and to 1 when a row with status 1 to 4 is tapped.
     */
    var dhcStatus: Int = 0
    /**
     * These views all belong to textDiolog's content view and are looked up in initICCardDialog.
     * Reading them before that call throws UninitializedPropertyAccessException.
     */
    lateinit var etUserSh: EditText
    lateinit var tvSure: TextView  //确定 弹窗
    lateinit var tvSleepCheckName: TextView  //姓名 弹窗
    lateinit var tvSleepCheckXi: TextView  //学院 弹窗
    lateinit var ivSleepCheckHead: ImageView  //头像 弹窗
    lateinit var tvSleepCheckBan: TextView
    lateinit var etBz: TextView  //备注  弹窗
    lateinit var tvUpdatePeople: TextView  //上报 弹窗
    /**
     * Section showing the found student's photo, name, college and address. studentInforObserver
     * shows it, and an empty lookup result hides it.
     */
    lateinit var llSearchStudentInfor: LinearLayout
    /**
     * Section for typing a student number. Row taps hide it, since they supply the student
     * themselves.
     */
    lateinit var llInputSh: LinearLayout
    // Fills the dialog with a student, from the bus or from a row's lookup.
    private lateinit var studentInforObserver: Observer<StudentNumberInforBean>
    /**
     * Tells the base class which view model type mViewModel is.
     */
    override fun viewModelClass() = EvacuationReportModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog is built before initRv and the bus observer because both touch its lateinit
        // views when they fire.
        initTitle()
        initICCardDialog()
        onClick()
        initRv()
        // 接收选中的学生信息，显示姓名 学院 住址 头像
        LiveEventBus.get("studentNumInforBean", StudentNumberInforBean::class.java)
            .observe(this, object : Observer<StudentNumberInforBean> {
                override fun onChanged(it: StudentNumberInforBean?) {
                    // A null bean changes nothing.
                    it?.let {
                        // Stores the number and id that tvUpdatePeople sends later, then shows the
                        // student section. The section is shown even when the bean has no id.
                        studentNumber = it.studentNumber
                        studentId = it.id
                        llSearchStudentInfor.visibility = View.VISIBLE

                        // Photo, name, college and address are filled only when the bean has an
                        // id; otherwise the section keeps its previous content.
                        if (it.id != null) {
                            Log.e("tag", "====studentNumberInforBeanLiveData====" + it.id)
                            // With no photo the url is null, so the placeholder decides the
                            // picture: the boy icon when sex is "男", otherwise the girl icon, so a
                            // null sex also gets the girl icon. With a photo, the default head
                            // icon covers loading and load errors.
                            if (it.photo == null) {
                                if (it.sex == "男") {
                                    ivSleepCheckHead.loadImage(
                                        context = App.instance.applicationContext, url = it.photo,
                                        imageOptions = ImageOptions().apply {
                                            placeholder = R.mipmap.ic_sex_boy
                                            error = R.mipmap.ic_sex_boy
                                            circleCrop = true
                                        }
                                    )
                                } else {
                                    ivSleepCheckHead.loadImage(
                                        context = App.instance.applicationContext, url = it.photo,
                                        imageOptions = ImageOptions().apply {
                                            placeholder = R.mipmap.ic_sex_girl
                                            error = R.mipmap.ic_sex_girl
                                            circleCrop = true
                                        }
                                    )
                                }
                            } else {
                                ivSleepCheckHead.loadImage(
                                    context = App.instance.applicationContext, url = it.photo,
                                    imageOptions = ImageOptions().apply {
                                        placeholder = R.mipmap.ic_defoat_head
                                        error = R.mipmap.ic_defoat_head
                                        circleCrop = true
                                    }
                                )
                            }
                            tvSleepCheckName.text = it.name
                            tvSleepCheckXi.text = it.college
                            // Null parts count as empty text. For example, campus "A", community
                            // null, building "3", floor null and dorm "12" give "A312".
                            tvSleepCheckBan.text = (it.campus ?: "") + (it.community ?: "") + (it.building
                                ?: "") + (it.floor ?: "") + (it.dorm ?: "")
                        }

                    }
                }
            }.also { studentInforObserver = it })

        // Loads the status buttons, the evacuation points and the reported students for the
        // emergency in the em_id extra. The !! makes a missing em_id throw here.
        mViewModel.getAllButtons()
        mViewModel.findAllEvacuatePlace()
        intent.getStringExtra("em_id")!!.let { mViewModel.getUpdateInjuredPerson(it) }

    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate and again whenever the screen returns to the
        // front, for example back from SearchStudentResultActivity. The same three loads therefore
        // repeat, keeping the list current after a report made elsewhere.
        mViewModel.getAllButtons()
        mViewModel.findAllEvacuatePlace()
        intent.getStringExtra("em_id")!!.let { mViewModel.getUpdateInjuredPerson(it) }
    }

    private fun initRv() {
        val srl = findViewById<SwipeRefreshLayout>(R.id.srlEvacuationReport)
        srl.setColorSchemeResources(R.color.textColorPrimary)
        srl.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        // The spinner is stopped at once rather than when data arrives. The reload uses the
        // emergency held in IsStartEmStore, not the em_id extra, and isStartEm must be non-null or
        // the !! throws.
        srl.setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.srlEvacuationReport).isRefreshing = false
            mViewModel.getUpdateInjuredPerson(IsStartEmStore.isStartEm!!.id)
        }
        // Single row type. isForViewType accepts every non-null item, and each bind looks the
        // row's views up by id and sets fresh listeners, so a recycled row acts on its current
        // item.
        adapter = efficientAdapter<InjuredPersonBean> {
            addItem(R.layout.item_sleep_check) {
                isForViewType { data, position -> data != null }
                // data is non-null inside this block because isForViewType only matches non-null
                // items.
                bindViewHolder { data, position, holder ->
                    val item: InjuredPersonBean = data!!
                    val status = data.statisticsStatus  //伤亡状态 0-未选择，1-安全，2-轻伤，3-重伤，4-死亡, 5-未找到

                    // The nested lets only give names to the row's views; all the work happens in
                    // the innermost block.
                    holder.itemView!!.findViewById<ImageView>(R.id.ivSleepCheckHead).let {
                        holder.itemView!!.findViewById<TextView>(R.id.tvSleepCheckName).let { tvName ->
                            holder.itemView!!.findViewById<TextView>(R.id.tvSleepCheckXi)
                                .let { tvCollegeName ->
                                    holder.itemView!!.findViewById<TextView>(R.id.tvSleepCheckBan)
                                        .let { tvUserCommunity ->
                                            holder.itemView!!.findViewById<ImageView>(R.id.ivSleepCheckPhone)
                                                .let { ivSleepCheckPhone ->
                                                    holder.itemView!!.findViewById<TextView>(R.id.tvSleepCheckNoFinishState)
                                                        .let { tvSleepCheckNoFinishState ->
                                                            holder.itemView!!.findViewById<TextView>(R.id.tvSleepCheckFinishState)
                                                                .let { tvSleepCheckFinishState ->

                                                                    //点击打电话
                                                                    ivSleepCheckPhone.setOnClickListener(
                                                                        object :
                                                                            android.view.View.OnClickListener {
                                                                            override fun onClick(
                                                                                v: View?
                                                                            ) {
                                                                                // Asks for confirmation before dialing; the cancel
                                                                                // button does nothing.
                                                                                XPopup.Builder(this@EvacuationReportActivity)
                                                                                    .hasNavigationBar(
                                                                                        true
                                                                                    )
                                                                                    .asConfirm(
                                                                                        "提示", "是否电话联系?",
                                                                                        "取消", "确定",
                                                                                        object :
                                                                                            OnConfirmListener {
                                                                                            override fun onConfirm() {
                                                                                                //直接跳转拨号界面
                                                                                                val intent =
                                                                                                    Intent()
                                                                                                // ACTION_DIAL opens the dialer with the number
                                                                                                // filled in but does not place the call. For
                                                                                                // example, telephoneNumber "123" becomes tel:123.
                                                                                                intent.action =
                                                                                                    Intent.ACTION_DIAL
                                                                                                intent.data =
                                                                                                    Uri.parse(
                                                                                                        "tel:" + item.telephoneNumber
                                                                                                    )
                                                                                                intent.flags =
                                                                                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                                                                                startActivity(
                                                                                                    intent
                                                                                                )
                                                                                            }
                                                                                        },
                                                                                        null,
                                                                                        false
                                                                                    ).show()

                                                                            }
                                                                        })

                                                                    // The phone icon is hidden for rows without a
                                                                    // number, so the dial prompt can only be reached
                                                                    // when telephoneNumber is non-null.
                                                                    if (data.telephoneNumber == null) {
                                                                        ivSleepCheckPhone.visibility =
                                                                            View.GONE
                                                                    } else {
                                                                        ivSleepCheckPhone.visibility =
                                                                            View.VISIBLE
                                                                    }

                                                                    // Same photo rule as the dialog: a gender icon when
                                                                    // there is no photo, the default head icon as
                                                                    // placeholder otherwise.
                                                                    if (data.photo == null) {
                                                                        if (data.sex == "男") {
                                                                            it.loadImage(
                                                                                context = App.instance.applicationContext,
                                                                                url = data.photo,
                                                                                imageOptions = ImageOptions().apply {
                                                                                    placeholder = R.mipmap.ic_sex_boy
                                                                                    error = R.mipmap.ic_sex_boy
                                                                                    circleCrop = true
                                                                                }
                                                                            )
                                                                        } else {
                                                                            it.loadImage(
                                                                                context = App.instance.applicationContext,
                                                                                url = data.photo,
                                                                                imageOptions = ImageOptions().apply {
                                                                                    placeholder = R.mipmap.ic_sex_girl
                                                                                    error = R.mipmap.ic_sex_girl
                                                                                    circleCrop = true
                                                                                }
                                                                            )
                                                                        }

                                                                    } else {
                                                                        it.loadImage(
                                                                            context = App.instance.applicationContext,
                                                                            url = data.photo,
                                                                            imageOptions = ImageOptions().apply {
                                                                                placeholder = R.mipmap.ic_defoat_head
                                                                                error = R.mipmap.ic_defoat_head
                                                                                circleCrop = true
                                                                            }
                                                                        )
                                                                    }
                                                                    // For example, name "X" and studentNumber "001" show
                                                                    // as "X(001)".
                                                                    tvName.text =
                                                                        data.name + "(" + data.studentNumber + ")"

                                                                    tvCollegeName.text =
                                                                        data.college

                                                                    tvUserCommunity.text =
                                                                        data.collegeShort ?: ""
                                                                    // Shows campus followed by community, with nulls as
                                                                    // empty text.
                                                                    tvUserCommunity.text =
                                                                        (data.campus ?: "") + (data.community
                                                                            ?: "")

                                                                    // Status 5 shows the not-found label and hides the
                                                                    // finished one. Statuses 1 to 4 do the reverse and
                                                                    // give the finished label its own text and color per
                                                                    // status.
                                                                    if (status == 5) {
                                                                        //未找到
                                                                        tvSleepCheckNoFinishState.visibility =
                                                                            View.VISIBLE
                                                                        tvSleepCheckFinishState.visibility =
                                                                            View.GONE
                                                                        // Starts a lookup by the row's student number,
                                                                        // passed as both arguments, and opens the dialog at
                                                                        // once. The student details fill in when
                                                                        // studentNumberInforBeanLiveData answers.
                                                                        tvSleepCheckNoFinishState.setOnClickListener {
                                                                            llInputSh.visibility =
                                                                                View.GONE
                                                                            // Marks the tapped row as not found.
                                                                            dhcStatus = 5
                                                                            studentNumber =
                                                                                data.studentNumber
                                                                            mViewModel.geStudentNumberInfor(
                                                                                data.studentNumber,
                                                                                data.studentNumber
                                                                            )
                                                                            textDiolog.show()
                                                                        }

                                                                    } else {
                                                                        tvSleepCheckNoFinishState.visibility =
                                                                            View.GONE
                                                                        tvSleepCheckFinishState.visibility =
                                                                            View.VISIBLE
                                                                        // 1-安全，2-轻伤，3-重伤，4-死亡
                                                                        if (status == 1) {
                                                                            // Same tap steps as the not-found label, but
                                                                            // dhcStatus becomes 1. Statuses 2 to 4 repeat this
                                                                            // with their own label text and color.
                                                                            tvSleepCheckFinishState.setOnClickListener {
                                                                                Log.e(
                                                                                    "tag",
                                                                                    "===tvSleepCheckFinishState===" + status
                                                                                )
                                                                                llInputSh.visibility =
                                                                                    View.GONE
                                                                                dhcStatus = 1
                                                                                studentNumber =
                                                                                    data.studentNumber
                                                                                mViewModel.geStudentNumberInfor(
                                                                                    data.studentNumber,
                                                                                    data.studentNumber
                                                                                )
                                                                                textDiolog.show()
                                                                            }
                                                                            tvSleepCheckFinishState.setTextColor(
                                                                                Color.parseColor(
                                                                                    "#009FE8"
                                                                                )
                                                                            )
                                                                            tvSleepCheckFinishState.text =
                                                                                "安全"
                                                                        } else if (status == 2) {
                                                                            tvSleepCheckFinishState.setOnClickListener {
                                                                                Log.e(
                                                                                    "tag",
                                                                                    "===tvSleepCheckFinishState===" + status
                                                                                )
                                                                                llInputSh.visibility =
                                                                                    View.GONE
                                                                                dhcStatus = 1
                                                                                studentNumber =
                                                                                    data.studentNumber
                                                                                mViewModel.geStudentNumberInfor(
                                                                                    data.studentNumber,
                                                                                    data.studentNumber
                                                                                )
                                                                                textDiolog.show()
                                                                            }
                                                                            tvSleepCheckFinishState.setTextColor(
                                                                                Color.parseColor(
                                                                                    "#ea818e"
                                                                                )
                                                                            )
                                                                            tvSleepCheckFinishState.text =
                                                                                "轻伤"
                                                                        } else if (status == 3) {
                                                                            tvSleepCheckFinishState.setOnClickListener {
                                                                                Log.e(
                                                                                    "tag",
                                                                                    "===tvSleepCheckFinishState===" + status
                                                                                )
                                                                                llInputSh.visibility =
                                                                                    View.GONE
                                                                                dhcStatus = 1
                                                                                studentNumber =
                                                                                    data.studentNumber
                                                                                mViewModel.geStudentNumberInfor(
                                                                                    data.studentNumber,
                                                                                    data.studentNumber
                                                                                )
                                                                                textDiolog.show()
                                                                            }
                                                                            tvSleepCheckFinishState.setTextColor(
                                                                                Color.parseColor(
                                                                                    "#d70a25"
                                                                                )
                                                                            )
                                                                            tvSleepCheckFinishState.text =
                                                                                "重伤"
                                                                        } else if (status == 4) {
                                                                            tvSleepCheckFinishState.setOnClickListener {
                                                                                Log.e(
                                                                                    "tag",
                                                                                    "===tvSleepCheckFinishState===" + status
                                                                                )
                                                                                llInputSh.visibility =
                                                                                    View.GONE
                                                                                dhcStatus = 1
                                                                                studentNumber =
                                                                                    data.studentNumber
                                                                                mViewModel.geStudentNumberInfor(
                                                                                    data.studentNumber,
                                                                                    data.studentNumber
                                                                                )
                                                                                textDiolog.show()
                                                                            }
                                                                            tvSleepCheckFinishState.setTextColor(
                                                                                Color.parseColor(
                                                                                    "#000000"
                                                                                )
                                                                            )
                                                                            tvSleepCheckFinishState.text =
                                                                                "死亡"
                                                                        }
                                                                    }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                    }
                }
            }
        }.attach(findViewById(R.id.rvEvReport))


    }

    private fun onClick() {
        // 选择疏散点
        findViewById<TextView>(R.id.tvSelectAllSsd).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // If no points have been loaded, the tap is ignored without any message.
                if (toMutableList.isEmpty()) return
                // Names are added in list order, so the picker's position maps to
                // toMutableList[position].
                var nameList = arrayListOf<String>()
                for (i in toMutableList) {
                    nameList.add(i.kindName)
                }
                XPopup.Builder(this@EvacuationReportActivity)
                    .isDarkTheme(true)
                    .isDestroyOnDismiss(true)
                    .asBottomList("请选择疏散点", nameList.toTypedArray(),
                        object : OnSelectListener {
                            override fun onSelect(position: Int, text: String) {
                                // The chosen id gates both the search button and the report
                                // button.
                                emergencyAreaId = toMutableList[position].id  //点击之后当前选择的疏散点id
                                findViewById<TextView>(R.id.tvSelectAllSsd).setText(toMutableList[position].kindName)
                                // For example, cadreName "Y" shows "疏散负责人:Y", and a null cadreName
                                // shows the 暂无 text.
                                if (toMutableList[position].cadreName != null) {
                                    findViewById<TextView>(R.id.tvSsdOwer).setText(("疏散负责人:" + toMutableList[position].cadreName) ?: "暂无")
                                } else {
                                    findViewById<TextView>(R.id.tvSsdOwer).setText("疏散负责人:暂无")

                                }
                                Log.e("tag", "====toMutableList[position]====" + emergencyAreaId)
                            }
                        }).show()

            }
        })

        //查看疏散人员
        findViewById<TextView>(R.id.tvUpstatePerson).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // 查询应急区域疏散点 列表
                if (emergencyAreaId.isNotEmpty()) {
                    // Opens the search screen filtered by the chosen point's id under the key
                    // evacuateId. Without a chosen point only a toast is shown.
                    var dataBundle = mapOf<String, Any?>("evacuateId" to emergencyAreaId)
                    ActivityHelper.start(SearchStudentResultActivity::class.java, dataBundle)
                } else toast("请先选择疏散点！")
            }
        })

    }

    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.evacuationReportTitle)
            .setCenterTitleText("疏散情况上报")
            .setLeftClickListener(object : View.OnClickListener {
                // The title bar's back button closes the screen.
                override fun onClick(v: View?) {
                    finish()
                }
            })
    }

    private fun initICCardDialog() {
        // Builds the report dialog once and caches its views. Row taps show it with
        // textDiolog.show(), and the isSeccessLiveData observer dismisses it.
        textDiolog = TextDiolog(this)
        textDiolog.setContentView(R.layout.dialog_sure_updata_state)

        etUserSh = textDiolog.findViewById<EditText>(R.id.etUserSh)
        tvSure = textDiolog.findViewById<TextView>(R.id.tvSure)
        tvSleepCheckName = textDiolog.findViewById<TextView>(R.id.tvSleepCheckName)
        tvSleepCheckXi = textDiolog.findViewById<TextView>(R.id.tvSleepCheckXi)
        ivSleepCheckHead = textDiolog.findViewById<ImageView>(R.id.ivSleepCheckHead)
        tvSleepCheckBan = textDiolog.findViewById<TextView>(R.id.tvSleepCheckBan)
        tvUpdatePeople = textDiolog.findViewById<TextView>(R.id.tvUpdatePeople)
        etBz = textDiolog.findViewById<TextView>(R.id.etBz)

        llSearchStudentInfor = textDiolog.findViewById<LinearLayout>(R.id.llSearchStudentInfor)
        llInputSh = textDiolog.findViewById<LinearLayout>(R.id.llInputSh)

        // 按输入的学号查找学生
        tvSure.setOnClickListener {
            // The input is trimmed, so spaces alone count as empty.
            var userSh = etUserSh.text.toString().trim()
            if (userSh.isEmpty()) {
                toast("输入信息不能为空！")
            } else {
                var dataBundle = mapOf<String, Any?>(
                    "studentNum" to userSh
                )
                // Opens the search screen for the typed number. This screen fills the dialog
                // whenever a bean is posted on the studentNumInforBean bus key observed in
                // onCreate.
                ActivityHelper.start(SearchStudentResultActivity::class.java, dataBundle)
            }
        }

        // 上报
        tvUpdatePeople.setOnClickListener {
            // Checks run in order, point first, then status. The first failing check shows its
            // toast and nothing is sent.
            if (emergencyAreaId.isEmpty()) {
                toast("请先选择疏散点！")
                return@setOnClickListener
            } else if (casualtyStatus == 0) {
                toast("请选择上报类型！")
                return@setOnClickListener
            }
            // Sends the emergency id from IsStartEmStore (not the em_id extra), the chosen point,
            // the last stored student number and id, the status and the trimmed remark. The answer
            // arrives on isSeccessLiveData.
            mViewModel.updateInjuredPerson(
                IsStartEmStore.isStartEm!!.id,
                emergencyAreaId,
                studentNumber,
                casualtyStatus,
                etBz.text.toString().trim(),
                studentId
            )
        }


        // The two button lists are nested: top-level buttons in one, and the chosen button's
        // childList in the other.
        val rvInjurePeronState = textDiolog.findViewById<RecyclerView>(R.id.rvInjurePeronState)
        val rvInjurePeronChildState =
            textDiolog.findViewById<RecyclerView>(R.id.rvInjurePeronChildState)
        rvInjurePeronState.adapter = mAdapter
        rvInjurePeronChildState.adapter = mChildAdapter
        mChildAdapter.addChildClickViewIds(R.id.tvInjurePeronReset)
        // A child tap makes the child's value the casualtyStatus, replacing the parent's value. It
        // also re-requests the top-level buttons and marks the child by name.
        mChildAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mChildAdapter.data[position]
            casualtyStatus = data.value
            mViewModel.getAllButtons()
            mChildAdapter.notifyDataSetChanged()
            mChildAdapter.setClickPosition(data.name)
        }

        mAdapter.addChildClickViewIds(R.id.tvInjurePeronReset)
        // A top-level tap sets casualtyStatus to the button's value, marks it by name and swaps
        // the child list to its childList. getAllButtons then reloads the top-level list through
        // InjuredPersonButtonLiveData.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mAdapter.data[position]
            casualtyStatus = data.value
            mAdapter.setClickPosition(data.name)
            val childList = data.childList
            //查询所有按钮
            mViewModel.getAllButtons()
            mChildAdapter.setList(childList)
            mAdapter.notifyDataSetChanged()
        }

        // Dismissing only logs. The stored student, point and status stay set for the next time
        // the dialog opens.
        textDiolog.setOnDismissListener {
            Log.i("TAG", "cancel  ICCardDialog dismiss")
        }
    }

    override fun observe() {
        super.observe()
        // Each button reload replaces the whole top-level list.
        mViewModel.InjuredPersonButtonLiveData.observe(this, Observer {
            mAdapter.setList(it)
        })

        // 疏散点列表
        mViewModel.evacuationPointLiveData.observe(this, Observer {
            // Replaces the picker's source list; emergencyAreaId is left unchanged.
            toMutableList = it
        })

        // 应急区域 疏散点疏散人员列表
        mViewModel.mutableInjuredPersonLiveData.observe(this, Observer {
            // An empty result shows the no-data view and hides the list without clearing it. A
            // non-empty result goes to submitList, which needs the adapter built in initRv.
            if (it.size == 0) {
                findViewById<RelativeLayout>(R.id.rlEvReportNoData).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rvEvReport).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.rlEvReportNoData).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvEvReport).visibility = View.VISIBLE
                adapter!!.submitList(it)
            }
        })
        //上报
        mViewModel.isSeccessLiveData.observe(this, Observer {
            // Whether the report succeeded or failed, the dialog closes and the reported list
            // reloads for the emergency in IsStartEmStore; only the toast differs.
            textDiolog.dismiss()
            mViewModel.getUpdateInjuredPerson(IsStartEmStore.isStartEm!!.id)
            if (it) {
                toast("上报成功！")
            } else toast("上报失败！")
        })

        // 获取学生信息
        mViewModel.studentNumberInforBeanLiveData.observe(this, Observer {
            // An empty result hides the student section and shows an error toast. Otherwise only
            // the first match is used, so two results for one number fill the dialog with the
            // first.
            if (it.size == 0) {
                llSearchStudentInfor.visibility = View.GONE
                toast("信息有误，暂未查询到先关信息！")
            } else {
                // Passes the match to the bus observer, so both paths set studentNumber, studentId
                // and the dialog views the same way.
                studentInforObserver.onChanged(it[0])
            }

        })

    }

    /**
     * Layout holding the report list, its refresh layout, the no-data view and the evacuation
     * point controls that this activity looks up by id.
     */
    override fun layoutRes(): Int = R.layout.activity_evacuation_report

    /**
     * The status bar takes the primary color with light icons (statusBarDarkFont false), and
     * fitsSystemWindows keeps the content below it.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).run {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
        }.init()
    }
}
