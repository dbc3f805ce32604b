/*
 * Shows the user's tasks for the running emergency plan: a step list, a timeline, an evacuation
 * statistics panel and a list of task buttons, each with its own nested subtasks. onCreate sets up
 * the title, click handlers and lists, asks the view model for the first data, then starts a
 * 15-second poll, and onResume repeats the loads. Each LiveData observer pushes its result into an
 * adapter or a TextView. After a task or subtask is confirmed, the two status-update observers
 * reload the buttons, steps and timeline. Every plan-scoped request reads the plan id from
 * IsStartEmStore, which must hold a started plan.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess.myworks

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.view.WheelTime
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lzx.library.efficientAdapter
import com.lzx.library.setup
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.MyWorkEmergencyAdapter
import com.lorrero.android.safecompus.common.adapter.MyWorkEmergencyButsAdapter
import com.lorrero.android.safecompus.common.adapter.MyWorkEmergencyTimeLineAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.cons.Config
import com.lorrero.android.safecompus.ext.toast
import com.lorrero.android.safecompus.model.bean.MyWorkBotsBean
import com.lorrero.android.safecompus.model.bean.SubTaskBean
import com.lorrero.android.safecompus.model.store.IsStartEmStore
import com.lorrero.android.safecompus.ui.emergencyprocess.overallevacuation.OverallEvacuationActivity
import com.lorrero.android.safecompus.ui.evacuationpointcheck.EvacuationPointCheckActivity
import com.lorrero.android.safecompus.ui.evacuationreport.EvacuationReportActivity
import com.lorrero.android.safecompus.ui.emergencyprocess.emergencycontact.EmergencyContactActivity
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Activity for the started plan's tasks; mViewModel is of the type returned by viewModelClass.
 */
class MyWorksActivity : BaseVmActivity<MyWorksViewModel>() {
    /**
     * Handle of the polling timer, kept so getState can cancel an earlier timer and onDestroy can
     * stop it; otherwise the interval would keep calling the view model after the screen is gone.
     */
    private var mdDisposable: Disposable? = null

    /**
     * Built lazily on first access in initRecycle and filled by the steps LiveData.
     */
    private val mEmergencyAdapter by lazy { MyWorkEmergencyAdapter() }
    private val mEmergencyTimeLineAdapter by lazy { MyWorkEmergencyTimeLineAdapter() }
    private val mEmergencyButsAdapter by lazy { MyWorkEmergencyButsAdapter() }

    override fun viewModelClass() = MyWorksViewModel::class.java

    override fun layoutRes(): Int {
        return R.layout.activity_my_work
    }

    override fun initImmersionBar() {

        // Colors the status bar with the primary color and keeps light status-bar text;
        // fitsSystemWindows keeps the content below the status bar.
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)//使用该属性,必须指定状态栏颜色
            .statusBarDarkFont(false)
            .init()
    }

    /**
     * initRecycle builds adapter, which the buttons observer dereferences with !!, so it has to
     * run before that LiveData delivers; polling starts only after the first loads are queued.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        onClick()
        initRecycle()
        getData()
        getState()
    }

    /**
     * Stops the poll, whose subscriber holds this activity through mViewModel, so no refresh runs
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mdDisposable != null) {
            if (!mdDisposable!!.isDisposed) {
                mdDisposable!!.dispose()
                mdDisposable = null
            }
        }
    }

    /**
     * Requests steps, timeline and injured statistics for the started plan, plus the button list,
     * which takes no plan id; results arrive through the observers in observe. Each !! throws a
     * NullPointerException if IsStartEmStore holds no plan.
     */
    private fun getData(){
        mViewModel.getAllEmergencySteps(IsStartEmStore.getIsStartEm()!!.id)
        mViewModel.getAllEmergencyTimesLine(IsStartEmStore.getIsStartEm()!!.id)
        mViewModel.getAllEmergencyButton()
        mViewModel.getAllInjuredStatistic(IsStartEmStore.getIsStartEm()!!.id)

    }

    /**
     * Starts a repeating refresh of steps, timeline and plan state; any earlier timer is disposed
     * first, so repeated calls never leave two timers running.
     */
    private fun getState() {

        if (mdDisposable != null) {
            if (!mdDisposable!!.isDisposed) {
                mdDisposable!!.dispose()
                mdDisposable = null
            }
        }


        // refresh steps, timeline and plan state every 15 seconds
        mdDisposable = Flowable.interval(15,
            TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Logs the tick count and clock time. The first tick comes 15 seconds after
                // subscription, so ticks 0, 1 and 2 fire at 15 s, 30 s and 45 s; observeOn moves
                // each tick from RxJava's computation thread to the main thread before the view
                // model is called.
                Log.i("tag", "getChatList==Flowable.interval=$it======${WheelTime.dateFormat.format(Date())}")
                mViewModel.getAllEmergencySteps(IsStartEmStore.getIsStartEm()!!.id)
                mViewModel.getAllEmergencyTimesLine(IsStartEmStore.getIsStartEm()!!.id)
                // Refreshes the plan state; the result reaches isStartEmLive, where a null id ends
                // this screen.
                mViewModel.getIsStartEm()
            }
    }

    /**
     * Reloads all four data sets whenever the screen comes back to the foreground; on first launch
     * this follows the same calls already made in onCreate.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun observe() {
        super.observe()

        mViewModel.getMutableMyWorkEmergencyLiveData().observe(this) {
            mEmergencyAdapter.setList(it)
        }
        mViewModel.getMutableMyWorkEmergencyTimeLineLiveData().observe(this) {
            mEmergencyTimeLineAdapter.setList(it)
        }

        // A plan result with a null id means the plan is no longer running. Config.isShowDiolog is
        // a shared flag cleared after the dialog is shown, so later poll results in the ended
        // state do not raise it again until something sets the flag back.
        mViewModel.isStartEmLive().observe(this) {
            if (it.id==null){
                if(Config.isShowDiolog){
                    // Both dialog buttons call finish, so either choice leaves the screen.
                    XPopup.Builder(this)
                        .hasNavigationBar(true)
                        .asConfirm("提示"
                            ,"预案已经结束,立即退出?"
                            , "取消", "确定", {
                                finish()
                        },{
                                finish()
                        }, true)
                        .show()
                    Config.isShowDiolog=false
                }
            }
        }
        // For each bean whose isSparse is 1 and whose evacuateId is present, the id and name are
        // saved for the tvToSsTask shortcut and that button is made visible; if several beans
        // match, the last one wins. The whole list is then handed to the efficient adapter, which
        // must already be set by initRecycle or the !! throws.
        mViewModel.getMutableMyWorkBotsLiveData().observe(this) { listMyWorkBotsBean ->
            if (listMyWorkBotsBean.size != 0) {

                for (myWork in listMyWorkBotsBean) {
                    Log.e("tag","===myWork.isSparse==="+myWork.isSparse)
                    if (myWork.isSparse == 1) {//疏散位置
                        if (myWork.evacuateId != null) {
                            evacuateId = myWork.evacuateId
                            evacuateName = myWork.evacuateName
                            findViewById<TextView>(R.id.tvToSsTask).visibility = View.VISIBLE
                        }
                    }
                }
            }

            adapter!!.submitList(listMyWorkBotsBean)

        }

        // After a subtask update succeeds, reloads buttons, steps and timeline so every list shows
        // the new status; a false result changes nothing.
        mViewModel.getMutableupdateSubStatusLiveData().observe(this) {
            if (it) {

                mViewModel.getAllEmergencyButton()
                mViewModel.getAllEmergencySteps(IsStartEmStore.getIsStartEm()!!.id)
                mViewModel.getAllEmergencyTimesLine(IsStartEmStore.getIsStartEm()!!.id)
            }
        }
        // Same reload as above, for a top-level task confirmed through updateStatus.
        mViewModel.getMutableUpdateStatusLiveData().observe(this) {
            if (it) {
                mViewModel.getAllEmergencyButton()
                mViewModel.getAllEmergencySteps(IsStartEmStore.getIsStartEm()!!.id)
                mViewModel.getAllEmergencyTimesLine(IsStartEmStore.getIsStartEm()!!.id)

            }
        }
        // Each statistic entry writes its count into the TextView picked by statisticsStatus. Only
        // 0, 2, 3, 4 and 5 have a view, and any other value is ignored. If a status repeats, the
        // last entry's count stays shown, and a null list leaves the counters unchanged.
        mViewModel.getMutableAllInjuredStatisticLiveData().observe(this) { li ->

            if (li!=null){
                for (sta in li) {

                    when (sta.statisticsStatus) {
                        0 -> {
                            findViewById<TextView>(R.id.tvSsAllCount).text = "${sta.count}"
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tvQsCount).text = "${sta.count}"
                        }
                        3 -> {
                            findViewById<TextView>(R.id.tvZsCount).text = "${sta.count}"
                        }
                        4 -> {
                            findViewById<TextView>(R.id.tvSwCount).text = "${sta.count}"
                        }
                        5 -> {
                            findViewById<TextView>(R.id.tvDqrCount).text = "${sta.count}"
                        }
                    }

                }

            }

        }
    }

    /**
     * Wires the navigation buttons. The evacuation report gets the started plan id under em_id,
     * read at click time. The evacuation point check gets the id and name saved by the buttons
     * observer, under the EVACUATEID and EVACUATENAME keys.
     */
    private fun onClick(){
        findViewById<TextView>(R.id.tvToAllSsd).setOnClickListener {
            ActivityHelper.start(OverallEvacuationActivity::class.java)
        }
        findViewById<TextView>(R.id.tvSsPeople).setOnClickListener {
            ActivityHelper.start(EvacuationReportActivity::class.java, mapOf("em_id" to IsStartEmStore.getIsStartEm()!!.id))
        }
        findViewById<LinearLayout>(R.id.llEmergencyContact).setOnClickListener {
            ActivityHelper.start(EmergencyContactActivity::class.java)
        }
        findViewById<TextView>(R.id.tvToSsTask).setOnClickListener {
            ActivityHelper.start(EvacuationPointCheckActivity::class.java, mapOf(EVACUATEID to evacuateId,
                EVACUATENAME to evacuateName
            ))
        }
    }

    /**
     * Attaches the three plain adapters, then builds the efficient adapter for the task buttons
     * and attaches it to rvMyWorkBot too.
     */
    private fun initRecycle(){

        findViewById<RecyclerView>(R.id.rvEmProcess).adapter = mEmergencyAdapter
        findViewById<RecyclerView>(R.id.rvEmProcessDetails).adapter = mEmergencyTimeLineAdapter
        findViewById<RecyclerView>(R.id.rvMyWorkBot).adapter = mEmergencyButsAdapter
        adapter = efficientAdapter<MyWorkBotsBean> {
            addItem(R.layout.item_my_work_emergency_buts) {

                isForViewType { item, _ ->
                    item != null
                }
                bindViewHolder { item, pos, holder ->
                    val state = item!!.status
                    val textView = holder.itemView!!.findViewById<TextView>(R.id.tvTitleHead)
                    val taskName = holder.itemView!!.findViewById<TextView>(R.id.taskName)
                    taskName.text=item.buttons[0].name
                    // Status 1 shows a grey waiting label. Status 2 keeps the first button's name
                    // on a rounded background in that button's color. Status 3 shows a blue
                    // completed label with white text.
                    when(state){
                        3->{

                            taskName.setBackgroundResource(R.drawable.bg_comm_blue_no_cor_6dp)
                            taskName.text="已完成"
                            taskName.setTextColor(Color.parseColor("#ffffff"))
                        }
                        1->{

                            taskName.setBackgroundResource(R.drawable.bg_f2f2f2_nor_6dp)
                            taskName.text="等待开始"
                            taskName.setTextColor(Color.parseColor("#000000"))
                        }
                        2->{
                            taskName.setTextColor(Color.parseColor("#ffffff"))
                            // Eight radii, an x and y pair for each of the four corners, all 18
                            // px; the null inset and inner radii give a filled shape.
                            val outerR = floatArrayOf(
                                18f, 18f, 18f, 18f, 18f, 18f, 18f,
                                18f
                            ) // 定义一个ShapeDrawable对象

                            val bgDrawable = ShapeDrawable(RoundRectShape(outerR, null, null))
                            // Color.parseColor needs a leading #, so a stored value such as 1E90FF
                            // becomes #1E90FF; a value that is still not a valid color makes
                            // parseColor throw IllegalArgumentException.
                            if (item.buttons[0].color.startsWith("#")){
                                bgDrawable.paint.color =
                                    Color.parseColor(item.buttons[0].color)
                            }else{

                                bgDrawable.paint.color =
                                    Color.parseColor("#" + item.buttons[0].color)
                            }


                            val padding = Rect()
                            padding.left = 10
                            padding.top = 10
                            padding.bottom = 10
                            padding.right = 10
                            bgDrawable.bounds = padding
                            taskName.setBackgroundDrawable(bgDrawable)

                            taskName.setTextColor(Color.parseColor("#ffffff"))

                        }
                        3->{
                            taskName.setBackgroundResource(R.drawable.bg_f2f2f2_nor_6dp)
                            taskName.setTextColor(Color.parseColor("#000000"))

                        }
                    }

                    // Taps act only in states 1 and 2, and other states do nothing. In the waiting
                    // state a tap shows a toast with the task name. In progress, it asks for
                    // confirmation and then calls updateStatus with the item id, whose result
                    // starts the reload in observe.
                    holder.itemView!!.findViewById<TextView>(R.id.taskName).setOnClickListener {
                        //待开始
                        if (state == 1) {
                            toast(item.taskName+"暂未开始！")
                            Log.e("tag","===tvTitleHead===点击了=")
                        }
                        //进行中
                        else if (state == 2) {

                            XPopup.Builder(this@MyWorksActivity)
                                .hasNavigationBar(true)
                                .asConfirm("提示"
                                    ,"是否"+item.buttons[0].name+"?"
                                    , "取消", "确定", {

                                        mViewModel.updateStatus(item.id)
                                    }, null, false)
                                .show()
                        }

                    }
                    textView.text = item.taskName
                    val rvInnerTask = holder.itemView!!.findViewById<RecyclerView>(R.id.rvInnerTask)
                    // Binds a nested list of this item's subtasks into rvInnerTask; when subTask
                    // is null, no data source is set.
                    setup<SubTaskBean>(rvInnerTask) {
                        if (item.subTask != null) {
                            dataSource(item.subTask.toMutableList())
                        }
                        adapter {
                            addItem(R.layout.item_text_em_buts) {
                                isForViewType { i, _ ->
                                    i != null
                                }
                                bindViewHolder { subTask, pos, holder ->
                                    val textInner = holder.itemView!!.findViewById<TextView>(R.id.tvEmButsInner)
                                    val llEmButs = holder.itemView!!.findViewById<LinearLayout>(R.id.llEmButs)
                                    val ivSate = holder.itemView!!.findViewById<ImageView>(R.id.ivtvEmButsInnerState)
                                    textInner.text=subTask!!.taskName
                                    // Status 3 shows a green check and gets no click handler; any
                                    // other status shows the normal icon and becomes tappable.
                                    if (subTask.status==3){
                                        ivSate.loadImage(this@MyWorksActivity,R.drawable.ic_green_yes, options = ImageOptions().apply {

                                            placeholder = R.drawable.ic_green_yes
                                            error = R.drawable.ic_green_yes
                                            circleCrop = false
                                        })
                                    }else{
                                        ivSate.loadImage(this@MyWorksActivity,R.mipmap.ic_normal, options = ImageOptions().apply {

                                            placeholder = R.mipmap.ic_normal
                                            error = R.mipmap.ic_normal
                                            circleCrop = false
                                        })
                                            llEmButs.setOnClickListener {
                                                // A status 1 subtask only shows a not-started toast.
                                                // Any other unfinished status asks the user to
                                                // confirm completion and then calls updateSubStatus,
                                                // whose success reloads the lists through observe.
                                                if(subTask.status==1){

                                                    toast(subTask.taskName+"暂未开始！")
                                                }else{

                                                    XPopup.Builder(this@MyWorksActivity)
                                                        .hasNavigationBar(true)
                                                        .asConfirm(
                                                            "提示",
                                                            "是否完成" + subTask.taskName + "?",
                                                            "取消",
                                                            "确定",
                                                            {
                                                                mViewModel.updateSubStatus(subTask.id)
                                                            },
                                                            null,
                                                            false
                                                        )
                                                        .show()
                                                }

                                            }
                                    }



                                }
                            }
                        }
                    }
                }
            }
        }.attach(findViewById(R.id.rvMyWorkBot))
    }
    /**
     * Sets the title text and back icon; tapping the back icon finishes the activity.
     */
    private fun initTitle(){
        findViewById<DefaultTopTitleBarWhite>(R.id.myWorksTitle).setCenterTitleText("我的任务")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener {
                finish()
            }
    }
    /**
     * Efficient adapter for the task buttons, created in initRecycle and filled by the buttons
     * observer.
     */
    var adapter: EfficientAdapter<MyWorkBotsBean>? = null
    /**
     * Evacuation point saved by the buttons observer and passed on by the tvToSsTask click; both
     * stay empty until a matching bean arrives.
     */
    private var evacuateId=""
    private var evacuateName=""

    /**
     * Keys of the map passed to ActivityHelper.start when opening EvacuationPointCheckActivity
     * with the saved evacuation point id and name.
     */
    companion object{
        const val EVACUATEID="evacuateId"
        const val EVACUATENAME="evacuateName"
    }
}
