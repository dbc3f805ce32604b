/*
 * Binds each row of the daily feed inside an EfficientAdapter. The class is itself a function on
 * the adapter, so it can be passed to a setup call that registers one row layout. For every bound
 * item it sets the title and picks one of two paths: the to-do path when eventId is present, or
 * the ordinary path otherwise. On the to-do path it configures a hidden web view, builds a portal
 * address from whichever login store holds data, and loads it. It then derives the to-do count
 * text from the item's list, loads the icon from item.url and fills the inner RecyclerView with
 * the item.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lzx.library.setup
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.DailySixTData
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore
import com.lorrero.android.safecompus.model.store.UserTokenInforStore
import com.lorrero.android.safecompus.ui.webdetail.JavaScriptMe
import com.lorrero.android.safecompus.view.MapContainer
import com.lorrero.android.safecompus.view.X5ObserWebView
import com.tencent.smtt.sdk.WebSettings
import com.obtenia.webviewlibrary.X5WebView

/**
 * Implementing the function type lets an instance stand in for the configuration lambda an adapter
 * setup call expects, while keeping the fragment reference.
 */
class DailyAdapterSetup(val viewFragment: DailyFragment):(EfficientAdapter<DailySixTData>)->Unit {
    override fun invoke(adapter: EfficientAdapter<DailySixTData>) {
        adapter.addItem(R.layout.item_text_outer){
            // This layout is used only for the items that DailyItemTypeMatcher accepts.
            isForViewType(DailyItemTypeMatcher)
            // Runs on every bind, including recycled rows, so each view is looked up again and
            // every text is reassigned; nothing from an earlier item survives.
            bindViewHolder {item,position,holder->
                var rlv =itemView!!.findViewById(R.id.rlvInner) as RecyclerView
                var x5Outer =itemView!!.findViewById(R.id.x5OuterBb) as X5WebView
                var x5Db =itemView!!.findViewById(R.id.x5OuterDb) as X5ObserWebView
                val mapHome = itemView!!.findViewById<MapContainer>(R.id.mapHomeContainer)
                var imgIcon =itemView!!.findViewById(R.id.ivvDailyImg) as ImageView

                // The title set here is a default: later branches may overwrite it with item.title
                // or item.type.
                if(item!!.type!=null){
                    var tving = itemView!!.findViewById<TextView>(R.id.tvtDailyTitle)
                    tving.text = item.type
                }
                //待办板块特殊处理
                if (item.eventId!=null){
                    var tving = itemView!!.findViewById<TextView>(R.id.tvtDailyTitle)
                    tving.text = item.title
                    x5Db.visibility = View.GONE
                    val setting = x5Db.settings
                    setting.javaScriptEnabled = true
                    // The cache is cleared and caching is disabled, so each bind fetches the
                    // portal page fresh instead of showing a stale to-do list.
                    x5Db.clearCache(true)
                    setting.cacheMode = WebSettings.LOAD_NO_CACHE
                    x5Db.setWebViewClient(DailyFragment.MyWebView())
                    x5Db.webChromeClient=DailyFragment.MyWebViewSec()
                    imgIcon.loadImage(App.instance.applicationContext,"",ImageOptions().apply {
                        placeholder = R.drawable.ic_dbsx//加载等待过程中的预览图
                        error = R.drawable.ic_dbsx//加载失败时显示的图
                        setCircleCrop(false)
                    })
                    x5Db.addJavascriptInterface(JavaScriptMe(viewFragment.context!!,viewFragment.requireView().findViewById<X5WebView>(R.id.x5Web), viewFragment.mViewModel),"android") //参数2指定前端代码通过什么名字获取java提供的对象

                    // The main user store is tried first and the middle/short school platform
                    // store second. If neither holds data, no page is loaded, but the click
                    // listener below is still attached.
                    if (UserInfoStore.userInfo!=null){
                        val HANDLE_URL ="https://todo-portal.example/#/todoList?" +
                                "departmentId="+UserInfoStore.userInfo!!.departmentId+
                                "&id="+item.eventId+
                                "&token="+
                                UserInfoStore.userInfo!!.token.replace("Bearer ","").trim()
                        // Only the part of the address before the token parameter is logged.
                        Log.e("tag", "======HANDLE_URL=====" + HANDLE_URL.substringBefore("&token="))
                        // Gives the map container the fragment's outer scroll view and refresh
                        // layout, both looked up from the fragment's root view, which must already
                        // exist.
                        mapHome.setScrollView(viewFragment.requireView().findViewById<NestedScrollView>(R.id.mainHomeScrollview),viewFragment.requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeDaily))
                        x5Db.loadUrl(HANDLE_URL)
                    }else if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()!=null){
                        val HANDLE_URL ="https://todo-portal-two.example/#/middleTodoList?" +
                                "flag="+"1"+
                                "&departmentId="+""+
                                "&id="+item.eventId+
                                "&token="+
                                UserTokenInforStore.getUserTokenInfor()!!.access_token+
                                "&flag=1"
                        Log.e("tag", "======HANDLE_URL=====" + HANDLE_URL.substringBefore("&token="))
                        mapHome.setScrollView(viewFragment.requireView().findViewById<NestedScrollView>(R.id.mainHomeScrollview),viewFragment.requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeDaily))
                        x5Db.loadUrl(HANDLE_URL)
                    }
                    // The listener is given the fragment, this binding scope and the item, so a
                    // click can act on this specific to-do block.
                    itemView!!.findViewById<LinearLayout>(R.id.llDailyOuter).setOnClickListener(HazardAssignClickListener(DailyItemBlock(viewFragment, this), item))
                }else{
                    //非待办板块
                    var tving = itemView!!.findViewById<TextView>(R.id.tvtDailyTitle)
                    tving.text = item.type
                    x5Db.visibility = View.GONE
                    // The inner list and the outer web view are passed in so that a click on the
                    // row can act on them directly.
                    itemView!!.findViewById<LinearLayout>(R.id.llDailyOuter).setOnClickListener(ExpandToggleClickListener(DailyItemBlock(viewFragment, this), rlv, item, x5Outer))
                }

                //显示待办数量
                if(item.toDoList!=null){
                    // With no to-do entries, the count shown is 0 or 1: it is 1 when the item
                    // carries a url or text, and 0 when both are null.
                    if (item.toDoList!!.toDoDtos.isNullOrEmpty()){
                        if(item.title!=null){
                            var tving = itemView!!.findViewById<TextView>(R.id.tvtDailyTitle)
                            tving.text = item.title
                        }else{
                            var tving = itemView!!.findViewById<TextView>(R.id.tvtDailyTitle)
                            tving.text = item.type
                        }
                        if(item.url==null&&item.text==null){
                            var tving = itemView!!.findViewById<TextView>(R.id.tvtDailyContent)
                            tving.text = "您有0项待办"
                        }else{
                            var tving = itemView!!.findViewById<TextView>(R.id.tvtDailyContent)
                            tving.text = "您有1项待办"
                        }
                    }else{
                        var timing = 0
                        var timed = 0
                        item.toDoList!!.toDoDtos!!.forEach {
                            // Start times are compared with System.currentTimeMillis(), so they
                            // are epoch milliseconds. A null start time never counts as not
                            // started.
                            if (it.toDoStartTimeStamp != null && it.toDoStartTimeStamp!! > System.currentTimeMillis()) {
                                timing += 1
                            }
                        }
                        item.toDoList!!.toDoDtos!!.forEach {
                            if (it.toDoFinish==0){
                                timed +=1
                            }
                        }
                        if(timing==0){
                            var tving = itemView!!.findViewById<TextView>(R.id.tvtDailyContent)
                            tving.text = "您有"+timed+"项待办"
                        }else{
                            var tving = itemView!!.findViewById<TextView>(R.id.tvtDailyContent)
                            tving.text = "您有"+timed+"项待办"+"("+timing+"项未开始"+")"
                        }
                    }
                }
                // This runs for every item, so on to-do rows it follows the earlier load and
                // targets the same ImageView with item.url.
                imgIcon.loadImage(App.instance.applicationContext,item.url,ImageOptions().apply {
                    placeholder = R.drawable.ic_daily_icon//加载等待过程中的预览图
                    error = R.drawable.ic_daily_icon//加载失败时显示的图
                    setCircleCrop(false)
                })

                // The inner list is set up again on each bind with the current item, so its
                // contents always follow the bound row.
                rlv.setup(RecycleSetupLambda(DailyDataLambda(viewFragment), item))//设置适配器
            }
        }

    }
}
