/*
 * Shows finished deals in a pull-to-refresh list, where each row holds its own nested list of
 * to-do entries with state icons. onViewCreated builds the outer adapter and attaches it, then
 * asks FinishDealViewModel for data. Results come back through mutableFinishDealLiveData, whose
 * observer switches between the no-data layout and the list and hands the rows to the adapter. A
 * scroll listener allows the refresh gesture only while the first laid-out row's top edge is not
 * above the list's top, and a refresh just requests the data again.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.finishdeal

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.iwgang.countdownview.CountdownView
import com.azhon.appupdate.utils.LogUtil
import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lzx.library.efficientAdapter
import com.lzx.library.setText
import com.lzx.library.setup
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.adapter.FinishDealAdapter
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import com.lorrero.android.safecompus.model.bean.ToDoDto
import com.lorrero.android.safecompus.view.X5ObserWebView
import com.obtenia.webviewlibrary.X5WebView

class FinishDealFragment : BaseVmFragment<FinishDealViewModel>() {
    /**
     * Built and assigned in initRecyclew; it stays null until onViewCreated has run, and the
     * observer dereferences it with !!, so data must not arrive before the list is set up.
     */
    var adapter: EfficientAdapter<DaiDealBean>? = null
    override fun viewModelClass(): Class<FinishDealViewModel> = FinishDealViewModel::class.java
    override fun layoutRes() = R.layout.fragment_finish_deal
    private val mAdapter: FinishDealAdapter by lazy { FinishDealAdapter(R.layout.item_dai_deal) }

    /**
     * The list is set up before the first fetch, so the adapter exists when the LiveData result is
     * delivered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclew()
        mViewModel.getFinishDealData()
    }

    /**
     * Requests the same data again when the base class triggers its lazy load, so a fetch can
     * happen both here and in onViewCreated.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        mViewModel.getFinishDealData()
    }

    private fun initRecyclew() {
        adapter=efficientAdapter<DaiDealBean> {
            addItem(R.layout.item_finish_deal) {
                // There is only one outer view type, and it matches any non-null bean.
                isForViewType { item, position -> item != null }
                bindViewHolder{ data,_,holder->
                    val rv=itemView!!.findViewById<RecyclerView>(R.id.rvFinishDealInner)
                    val x5Web=itemView!!.findViewById<X5ObserWebView>(R.id.x5WebFinishDai)
                    val ctDown=itemView!!.findViewById<CountdownView>(R.id.ctFinishDealTime)
                    data!!.deadlineStamp
                    // publishTime is shown as the bean holds it, with no formatting.
                    itemView!!.findViewById<TextView>(R.id.tvFinishDealTime).text=data.publishTime
                    itemView!!.findViewById<TextView>(R.id.tvFinishDealContent).text=data.description
                    // The creator id string fills the people label directly.
                    itemView!!.findViewById<TextView>(R.id.tvFinishDealPeople).text=data.creatorId
                    // Every deal row shows the same red deal icon, circle-cropped, with the
                    // launcher icon as placeholder and error image.
                    itemView!!.findViewById<ImageView>(R.id.ivFinishDealIcon).loadImage(
                            context = App.instance.applicationContext,
                            res = R.drawable.ic_daily_deal_red,
                            options = ImageOptions().apply {
                                placeholder = R.drawable.ic_launcher
                                error = R.drawable.ic_launcher
                                circleCrop = true
                            })
                    rv.setup<ToDoDto>{
                        dataSource(data!!.toDoList.toDoDtos!!.toMutableList())
                        adapter {
                            addItem(R.layout.item_text_inner) {
                                bindViewHolder{ toDo,_,_->
                                    setText(R.id.tvTitile,toDo?.toDoName.toString())
                                    // Type 0 hides the state icon, but the finish-state branch
                                    // below still loads an image into the hidden view. Views are
                                    // recycled, so every other type sets visibility back to
                                    // VISIBLE.
                                    if (toDo!=null&&toDo.toDoType==0){
                                        this.itemView!!.findViewById<ImageView>(R.id.ivDailyState).visibility=View.GONE
                                    }else{
                                        this.itemView!!.findViewById<ImageView>(R.id.ivDailyState).visibility=View.VISIBLE
                                    }
                                    if (toDo!!.toDoFinish==1){
                                        this.itemView!!.findViewById<ImageView>(R.id.ivDailyState).loadImage(
                                                context = App.instance.applicationContext,
                                                res = R.drawable.ic_blue_gth,
                                                options = ImageOptions().apply {
                                                    placeholder = R.drawable.ic_launcher
                                                    error = R.drawable.ic_launcher
                                                    circleCrop = true
                                                })
                                    }else if (toDo.toDoFinish==2){
                                        this.itemView!!.findViewById<ImageView>(R.id.ivDailyState).loadImage(
                                                context = App.instance.applicationContext,
                                                res = R.drawable.ic_yellow_gth,
                                                options = ImageOptions().apply {
                                                    placeholder = R.drawable.ic_launcher
                                                    error = R.drawable.ic_launcher
                                                    circleCrop = true
                                                })
                                    }else{
                                        this.itemView!!.findViewById<ImageView>(R.id.ivDailyState).loadImage(
                                                context = App.instance.applicationContext,
                                                res = R.drawable.ic_yellow_gth,
                                                options = ImageOptions().apply {
                                                    placeholder = R.drawable.ic_launcher
                                                    error = R.drawable.ic_launcher
                                                    circleCrop = true
                                                })
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }.attach(requireView().findViewById<RecyclerView>(R.id.rvFinishDeal)).also {
            // The first child's top edge decides whether the refresh gesture is allowed. At 0 or
            // below the list's top (for example 0) the gesture is enabled. If that child is
            // scrolled partly off-screen (for example -30) it is disabled, so an upward drag
            // scrolls the list instead of refreshing. An empty list counts as 0 and keeps refresh
            // enabled.
            requireView().findViewById<RecyclerView>(R.id.rvFinishDeal).addOnScrollListener(object :
                    RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    var topRowVerticalPosition =
                            if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srlFinishDeal).isEnabled = topRowVerticalPosition >= 0
                    // The safe call makes an empty list log null instead of throwing.
                    LogUtil.d("TAG", "top = ${recyclerView.getChildAt(0)?.top}")
                }
            })
            // Configured once, when the list is attached.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlFinishDeal).also { srl ->
                //设置颜色
                srl.setColorSchemeResources(R.color.textColorPrimary)
                //设置背景色
                srl.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
                //设置监听
                srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    // The spinner is cleared before the request is made, so it never waits for the
                    // response. The new rows arrive later through the LiveData observer.
                    override fun onRefresh() {
                        //设置刷新状态为false
                        requireView().findViewById<SwipeRefreshLayout>(R.id.srlFinishDeal).isRefreshing = false
                        //执行刷新数据;
                        mViewModel.getFinishDealData()
                    }
                })
            }
        }
    }


    /**
     * Hands the given url straight to the web view's loadUrl.
     */
    private fun initX5WebData(mWebView: X5WebView, url: String) {
        mWebView.loadUrl(url); ///加载需要显示的网页
    }

    override fun observe() {
        super.observe()
        // Observation is bound to the fragment's own lifecycle, which is passed as this.
        mViewModel.mutableFinishDealLiveData.observe(this as LifecycleOwner,
                Observer<List<DaiDealBean>> { t ->
                    if (t == null || t.isEmpty()) {
                        // A null or empty result shows the no-data layout and hides the list. Any
                        // non-empty result does the reverse.
                        requireView().findViewById<RelativeLayout>(R.id.rlFinishDealNoData).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rvFinishDeal).visibility = View.GONE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rlFinishDealNoData).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rvFinishDeal).visibility = View.VISIBLE
                    }
                    // The list is submitted on both branches, so the adapter's contents always
                    // follow the latest result, even when the empty placeholder is showing.
                    adapter!!.submitList(t)

                })

    }

    companion object {
        /**
         * Creates the fragment without arguments. All of its content comes from the view model.
         */
        fun newInstance(): FinishDealFragment = FinishDealFragment()
    }
}
