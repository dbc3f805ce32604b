/*
 * Shows the pending items as a pull-to-refresh list and reloads them from DaiDealViewModel on many
 * triggers: first view creation, lazy load, pause, resume, a manual swipe, an "isRefresh" bus
 * event, and the view model's isStartplan and isSb flags. Every reload sets the spinner on first,
 * and the list observer in observe() turns it off and swaps between the list and the no-data
 * layout. The latest AMap location from the event bus is kept in mapLocation. The two report
 * methods add that location to the JSON body they post. The fragment also pauses, resumes and
 * tears down the embedded X5 web view to follow its own lifecycle.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.amap.api.location.AMapLocation
import com.azhon.appupdate.utils.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzx.library.EfficientAdapter
import com.lzx.library.efficientAdapter
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import com.lorrero.android.safecompus.model.store.LocationStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal.DaiDealViewModel
import com.lorrero.android.safecompus.utils.DateUtil
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.lorrero.android.safecompus.view.X5ObserWebView
import com.tencent.smtt.sdk.CookieSyncManager
import com.obtenia.webviewlibrary.X5WebView
import kotlinx.android.synthetic.main.fragment_dai_deal.*
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp
import java.util.HashMap

//待处置
class DaiDealEmFragment : BaseVmFragment<DaiDealViewModel>() {

    /**
     * Stays null until initRecyclew attaches it to rvDaiDeal. The list observer uses it with !!,
     * so it must be attached before the first list arrives.
     */
    var adapter: EfficientAdapter<DaiDealBean>? = null
    override fun viewModelClass() = DaiDealViewModel::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclew()
        // Each non-null fix replaces mapLocation and is also saved through LocationStore. A null
        // event changes nothing.
        LiveEventBus.get<AMapLocation>("location").observe(this,object :Observer<AMapLocation>{
            override fun onChanged(aMapLocation: AMapLocation?) {
                aMapLocation?.let { mapLocation=it }
                aMapLocation?.let { LocationStore.setLocationGps(it) }
            }

        })
        initClick()
        // Shows the spinner right away. Only the list observer clears it, once data comes back.
        srlDaiDeal.isRefreshing = true
        mViewModel.getDaiDealData()
        // Reloads only when the payload is exactly "isRefresh". Null or any other string is
        // ignored.
        LiveEventBus.get<String>("isRefresh").observe(this,object :Observer<String>{
            override fun onChanged(t: String?) {
                if (t!=null && t=="isRefresh"){
                    srlDaiDeal.isRefreshing = true
                    mViewModel.getDaiDealData()
                }
            }
        })
    }
    private fun initClick() {
        llDealSbsj.setOnClickListener { }
    }
    /**
     * Repeats the same reload as onViewCreated, so a lazy load right after creation requests the
     * list a second time.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        srlDaiDeal.isRefreshing = true
        mViewModel.getDaiDealData()
    }

    private fun initRecyclew() {

        adapter =
            efficientAdapter(DaiDealEmAdapterSetup(this))
                .attach(requireView().findViewById(R.id.rvDaiDeal))
        requireView().findViewById<RecyclerView>(R.id.rvDaiDeal).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Pull-to-refresh stays on only while the list is at its top. An empty list also
                // counts as at the top, and childCount == 0 short-circuits before getChildAt(0).
                // For example, a first child with top -12 after scrolling down turns the swipe
                // gesture off.
                srlDaiDeal.isEnabled =
                    recyclerView.childCount == 0 || recyclerView.getChildAt(0).top >= 0
                // Uses a safe call because the list may have no children.
                val top = recyclerView.getChildAt(0)?.top
                LogUtil.d("TAG", "top = $top")
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.srlDaiDeal).setColorSchemeResources(R.color.textColorPrimary)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlDaiDeal).setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlDaiDeal).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Turns the spinner on again for manual swipes and reloads. The observer turns it
                // off.
                requireView().findViewById<SwipeRefreshLayout>(R.id.srlDaiDeal).isRefreshing = true
                mViewModel.getDaiDealData()
            }
        })
    }

    /**
     * Null until the first location event arrives. While it is null, both report bodies leave out
     * latitude, longitude and address.
     */
    var mapLocation: AMapLocation? = null
    //完成并上传
    private fun finishAndSetScore(ivDailyState: ImageView, score: Int, daiDealId: String, type: Int) {

        val gson = Gson()
        val map: MutableMap<String, Any?> = HashMap<String, Any?>()
        map["id"] = daiDealId
        map["eventStatus"] = 1
        map["toDoFinish"] = 1
        mapLocation?.let {
            map["latitude"] = it.latitude
            map["longitude"] = it.longitude
            map["address"] = it.address
        }

        map["score"] = score
        map["type"] = type
        DateUtil.stampToDate(System.currentTimeMillis()).also { map["occurTime"] = it }
        val listRequest = gson.toJson(map)
        // Runs in rxLifeScope, so the request is tied to this fragment's lifecycle.
        rxLifeScope.launch {
            val await = RxHttp.postJson("https://safe-gateway.example/api/safe/app/toDoAndreportEvent/addIncidentReport").addHeader(
                "Authorization", UserTokenUtils().getHeadUserToken()).addAll(listRequest).toClass<String>().await()
            // The reply is read as a JSON object with an integer "code". For 200, the row icon
            // changes to ic_blue_gth and the list reloads. Otherwise the "message" is shown as a
            // toast, and a 401 also clears stored user info and opens LoginActivity.
            val jsonParser = JsonParser.parseString(await)
            val jsonObject = jsonParser.asJsonObject
            if (jsonObject.get("code").asInt == 200) {
                ivDailyState.setImageDrawable(App.instance.getDrawable(R.drawable.ic_blue_gth))
                mViewModel.getDaiDealData()
            } else {
                App.instance.showToast(jsonObject["message"].asString)
                if (jsonObject["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }

        }
    }

    //完成并上传
    private fun finishAndChecked(ivDailyState: ImageView, daiDealId: String, type: Int) {

        // Builds the same body as finishAndSetScore but without a score field. It posts it to the
        // same endpoint.
        val gson = Gson()
        val map: MutableMap<String, Any?> = HashMap<String, Any?>()
        map["id"] = daiDealId
        map["eventStatus"] = 1
        map["toDoFinish"] = 1
        mapLocation?.let {
            map["latitude"] = it.latitude
            map["longitude"] = it.longitude
            map["address"] = it.address
        }

        map["type"] = type
        DateUtil.stampToDate(System.currentTimeMillis()).also { map["occurTime"] = it }
        val listRequest = gson.toJson(map)
        // Logs the full request body before sending it.
        Log.e("tag", "toDoAndreportEvent/addIncidentReport" + listRequest)
        rxLifeScope.launch {
            val await = RxHttp.postJson("https://safe-gateway.example/api/safe/app/toDoAndreportEvent/addIncidentReport").addHeader(
                "Authorization",UserTokenUtils().getHeadUserToken()).addAll(listRequest).toClass<String>().await()
            val jsonParser = JsonParser.parseString(await)
            val jsonObject = jsonParser.asJsonObject
            Log.e("tag", "=====toDoAndreportEvent/addDailyReport===gson===" + jsonObject)
            if (jsonObject.get("code").asInt == 200) {
                // Handles the response the same way as finishAndSetScore. Here the reload is
                // started before the icon changes.
                mViewModel.getDaiDealData()
                ivDailyState.setImageDrawable(App.instance.getDrawable(R.drawable.ic_blue_gth))
            } else {
                App.instance.showToast(jsonObject["message"].asString)
                if (jsonObject["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(
                        LoginActivity::class.java)
                }
            }

        }
    }

    private fun initX5WebData(x5: X5WebView, url: String) {
        x5.loadUrl(url)
    }

    /**
     * A JavaScript call pauses every video element in the page, then the web view and its timers
     * are paused. The list is still reloaded when the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        Log.e("video=========", "=====video===onPause()==")
        // The view is looked up on each call. The null check skips web view handling when the
        // layout has no x5WebDai.
        if (requireView().findViewById<X5ObserWebView>(R.id.x5WebDai) != null) {
            requireView().findViewById<X5ObserWebView>(R.id.x5WebDai).loadUrl("javascript: var v = document.getElementsByTagName('video'); for(var i=0;i<v.length;i++){v[i].pause();} ")
            requireView().findViewById<X5ObserWebView>(R.id.x5WebDai).onPause()
            requireView().findViewById<X5ObserWebView>(R.id.x5WebDai).pauseTimers()
        }
        srlDaiDeal.isRefreshing = true
        mViewModel.getDaiDealData()
    }

    /**
     * Undoes onPause by resuming timers before the web view itself, then reloads the list.
     */
    override fun onResume() {
        super.onResume()
        Log.e("video=========", "=====video===onResume()==")
        if (requireView().findViewById<X5ObserWebView>(R.id.x5WebDai) != null) {
            requireView().findViewById<X5ObserWebView>(R.id.x5WebDai).resumeTimers()
            requireView().findViewById<X5ObserWebView>(R.id.x5WebDai).onResume()
        }
        srlDaiDeal.isRefreshing = true
        mViewModel.getDaiDealData()
    }

    /**
     * Cleanup runs before super.onDestroyView, while requireView() still returns the view. The web
     * view is stopped, emptied and stripped of its client, then destroyed.
     */
    override fun onDestroyView() {
        if (requireView().findViewById<X5ObserWebView>(R.id.x5WebDai) != null) {
            requireView().findViewById<X5ObserWebView>(R.id.x5WebDai).stopLoading()
            requireView().findViewById<X5ObserWebView>(R.id.x5WebDai).removeAllViewsInLayout()
            requireView().findViewById<X5ObserWebView>(R.id.x5WebDai).removeAllViews()
            requireView().findViewById<X5ObserWebView>(R.id.x5WebDai).webViewClient = null
            // A failure to stop cookie syncing is only printed, so destroy() below still runs.
            try {
                val cookieSyncManager = CookieSyncManager.getInstance()
                cookieSyncManager.stopSync()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            requireView().findViewById<X5ObserWebView>(R.id.x5WebDai).destroy()

        }
        super.onDestroyView()
    }

    override fun observe() {
        super.observe()
        // Bound to viewLifecycleOwner, so updates stop with the view. Each delivered list ends the
        // refresh spinner.
        mViewModel.mutableDaiDealLiveData.observe(viewLifecycleOwner, object : Observer<List<DaiDealBean>> {
            override fun onChanged(it: List<DaiDealBean>) {
                Log.e("tag", "=====mutableDaiDealLiveData====" + it.size)
                srlDaiDeal.isRefreshing = false
                // An empty list hides rvDaiDeal and shows rlDaiDealNoData. Any other list does the
                // reverse. The list is handed to the adapter either way.
                if (it.isNullOrEmpty()) {
                    rlDaiDealNoData.visibility = View.VISIBLE
                    rvDaiDeal.visibility = View.GONE
                } else {
                    rlDaiDealNoData.visibility = View.GONE
                    rvDaiDeal.visibility = View.VISIBLE
                }
                adapter!!.notifyDataSetChanged()
                adapter!!.submitList(it)
            }
        })
        //启动预案
        mViewModel.isStartplan.observe(this, Observer<Boolean> {
            // Only a true value triggers a reload. False is ignored.
            if (it) {
                srlDaiDeal.isRefreshing = true
                mViewModel.getDaiDealData()
            }
        })
        //上报事件
        mViewModel.isSb.observe(this, Observer<Boolean> {
            // Same rule as isStartplan: only true reloads the list.
            if (it) {
                srlDaiDeal.isRefreshing = true
                mViewModel.getDaiDealData()
            }

        })
    }

    override fun layoutRes() = R.layout.fragment_dai_deal

    companion object {
        val TAG: String = DaiDealEmFragment::class.java.simpleName
        /**
         * Takes no arguments, so every instance starts the same way.
         */
        fun newInstance(): DaiDealEmFragment {
            return DaiDealEmFragment()
        }

        const val DaiDealFragmentUserUpdataEmergencyTypeValue = "userupdatatodoemergencytypevalue"
        const val DaiDealFragmentUserUpdataEmergencyOrNormal = "userupdatatodoemergencynormal"
        const val DaiDealFragmentUserupdata = "userupdata"
        const val DaiDealFragmentUserUpdataType = "userupdatatype"
        const val DaiDealFragmentUserUpdataToDoFinish = "userupdatatodofinish"
        const val DaiDealFragmentUserUpdataState = "userupdataState"
    }
}
