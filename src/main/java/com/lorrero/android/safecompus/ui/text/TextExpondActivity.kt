package com.lorrero.android.safecompus.ui.text

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.lzx.library.addItem
import com.lzx.library.setText
import com.lzx.library.setup
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.ext.centerToast
import com.lorrero.android.safecompus.model.bean.DailySixTData
import com.lorrero.android.safecompus.model.bean.ToDoDto
import com.lorrero.android.safecompus.ui.main.daily.DailyViewModel
import com.lorrero.android.safecompus.ui.noIncidentreporting.NoIncidentReportingActivity
import kotlinx.android.synthetic.main.activity_text_expond.*
import kotlinx.android.synthetic.main.item_text_inner.view.*
import kotlinx.android.synthetic.main.item_text_outer.view.*

/**
 * 描述:测试折叠布局使用
 */

class TextExpondActivity : BaseVmActivity<DailyViewModel>() {
    private val mInnerAdapter by lazy {
        TextInnerExpondAdapter(R.layout.item_text_inner)
    }

    override fun viewModelClass(): Class<DailyViewModel> = DailyViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRecycleView()
        getData()

    }

    // Only fires the two view-model requests and returns at once; rows appear later, when
    // mutableDailySixTLiveData emits. The !! throws if getMViewModel() returns null.
    private fun getData() {
        getMViewModel()!!.getSixTData()
        getMViewModel()!!.getDaiDealList()


    }


    private fun initRecycleView() {
        srlDaily.setColorSchemeResources(R.color.textColorPrimary)
        srlDaily.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        // The spinner is cleared at once, before the reload finishes, so the gesture never waits
        // on the network.
        srlDaily.setOnRefreshListener {
            srlDaily.isRefreshing = false
            getData()
        }


    }




    // The status bar takes the primary colour, and light icons are used because statusBarDarkFont
    // is false.
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    override fun layoutRes(): Int {
        return R.layout.activity_text_expond
    }

    override fun observe() {
        super.observe()
        getMViewModel().run {
            //代办列表
            mutableDailySixTLiveData.observe(this@TextExpondActivity, Observer {
                // Every emission runs setup on rlvText again with the new list, so a refresh
                // replaces the rows rather than appending to them.
                rlvText.setup<DailySixTData> {
                    dataSource(it)

                    adapter {
                        addItem(R.layout.item_text_outer) {
                            //item注册
                            bindViewHolder { item: DailySixTData?, _, _ ->

                                val rlvInner = itemView!!.findViewById<RecyclerView>(R.id.rlvInner)
                                itemView!!.tvtDailyTitle.text = item!!.type
                                val data = item.toDoList.toDoDtos
                                itemView!!.tvtDailyContent.text = "您今天有${data!!.size}项待办"

                                // Visibility is read from and written to the view itself, not
                                // saved per item, so each tap flips whatever state the view shows
                                // at that moment.
                                itemView!!.llDailyOuter.setOnClickListener {
                                    if (rlvInner.visibility == View.VISIBLE) {
                                        rlvInner.visibility = View.GONE
                                    } else {
                                        rlvInner.visibility = View.VISIBLE
                                    }

                                }

                                rlvInner.setup<ToDoDto> {

                                    dataSource(item!!.toDoList.toDoDtos!!.toMutableList())
                                    adapter {

                                        addItem(R.layout.item_text_inner) {
                                            //item注册
                                            bindViewHolder { toDo: ToDoDto?, _, _ ->
                                                setText(
                                                    R.id.tvDailypName,
                                                    toDo?.toDoName.toString()
                                                )
                                                itemView!!.ivDailyUpData.setOnClickListener {
                                                    App.instance.applicationContext.centerToast(
                                                        "${toDo!!.toDoName}${toDo.toDoType}的上报",
                                                        Toast.LENGTH_SHORT
                                                    )
                                                    // The Intent carries no extras, so the reporting
                                                    // screen is not told which to-do was tapped.
                                                    startActivity(
                                                        Intent(
                                                            this@TextExpondActivity,
                                                            NoIncidentReportingActivity::class.java
                                                        )
                                                    )

                                                }

                                            }
                                        }
                                    }

                                }

                            }
                        }
                    }

                }
            })


        }
    }


}
