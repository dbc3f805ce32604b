/*
 * Shows a pull-to-refresh list of DaiDealBean items loaded by DaiDealViewModel, and posts
 * completion reports for single items. Every reload goes through getDaiDealData, which is called
 * on view creation, lazy load, pull-to-refresh, pause, resume, an "isRefresh" bus event and the
 * isStartplan and isSb flags. The result arrives through mutableDaiDealLiveData, where observe
 * stops the spinner and switches between the list and the empty view. Fixes from the "location"
 * bus are cached in mapLocation so that report bodies can carry coordinates. The X5 web view is
 * paused, resumed and destroyed along with the fragment's lifecycle.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.azhon.appupdate.utils.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzx.library.EfficientAdapter
import com.lzx.library.efficientAdapter
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import com.lorrero.android.safecompus.model.store.LocationStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.ui.uploadcamaro.UploadCamaroActivity
import com.lorrero.android.safecompus.utils.DateUtil
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.tencent.smtt.sdk.CookieSyncManager
import com.obtenia.webviewlibrary.X5WebView

import kotlinx.android.synthetic.main.fragment_dai_deal.*

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class DaiDealFragment : BaseVmFragment<DaiDealViewModel>() {
    override fun viewModelClass(): Class<DaiDealViewModel> = DaiDealViewModel::class.java
    companion object {
        fun newInstance(): DaiDealFragment {
            return DaiDealFragment()
        }
        val TAG: String = DaiDealFragment::class.java.simpleName
        /**
         * String keys kept in the companion so that other components can refer to them by name
         * instead of repeating the literals.
         */
        const val DaiDealFragmentUserupdata = "userupdata"
        const val DaiDealFragmentUserUpdataToDoFinish = "userupdatatodofinish"
        const val DaiDealFragmentUserUpdataEmergencyOrNormal = "userupdatatodoemergencynormal"
        const val DaiDealFragmentUserUpdataEmergencyTypeValue = "userupdatatodoemergencytypevalue"
        const val DaiDealFragmentUserUpdataType = "userupdatatype"
        const val DaiDealFragmentUserUpdataState = "userupdataState"

    }

    /**
     * Stays null until initRecyclew runs, and the list observer dereferences it with !!, so
     * initRecyclew has to run before any list is delivered.
     */
    var adapter: EfficientAdapter<DaiDealBean>? = null
    /**
     * Holds the last non-null fix from the "location" bus. While it is null, report bodies leave
     * out latitude, longitude and address.
     */
    var mapLocation: AMapLocation? = null
    override fun layoutRes(): Int {
        return R.layout.fragment_dai_deal
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first because it assigns the adapter that the list observer writes into.
        initRecyclew()
        // Reads the stored role, with 0 as the default. For role 0, the report entry is shown when
        // user info has a departmentId, hidden when that departmentId is null, and shown when
        // there is no user info but platform info exists. For any other role, it is shown exactly
        // when platform info exists. With role 0, no user info and no platform info, the
        // visibility set in the layout is left unchanged.
        val user_roles = getSpValue("user_roles", App.instance, "user_roles", 0)
        if (user_roles == 0) {
            if (UserInfoStore.getUserInfo() != null) {
                if (UserInfoStore.getUserInfo()!!.departmentId != null) {
                    llDealSbsj.visibility = View.VISIBLE
                } else {
                    llDealSbsj.visibility = View.GONE
                }
            } else {
                if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() != null) {
                    llDealSbsj.visibility = View.VISIBLE
                }
            }
        } else {
            if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() != null) {
                llDealSbsj.visibility = View.VISIBLE
            } else {
                llDealSbsj.visibility = View.GONE
            }
        }

        // Null fixes are ignored. Each real fix is cached locally and also passed to
        // LocationStore.
        LiveEventBus.get("location", AMapLocation::class.java)
            .observe(this, object : Observer<AMapLocation?> {
                override fun onChanged(aMapLocation: AMapLocation?) {
                    if (aMapLocation != null) {
                        mapLocation = aMapLocation
                        LocationStore.setLocationGps(aMapLocation)
                    }
                }
            })

        initClick()
        mViewModel.getDaiDealData()
        // Only the exact string "isRefresh" triggers a reload. The spinner is cleared first, so
        // this reload runs without it.
        LiveEventBus.get("isRefresh", String::class.java)
            .observe(this, object : Observer<String?> {
                override fun onChanged(s: String?) {
                    if (s != null && s == "isRefresh") {
                        srlDaiDeal.isRefreshing = false
                        mViewModel.getDaiDealData()
                    }
                }
            })
    }

    private fun initClick() {
        llDealSbsj.setOnClickListener {
            // The "uploadTypes" extra set to "addIncidentReport" tells UploadCamaroActivity which
            // kind of upload to perform.
            val intent = Intent(activity, UploadCamaroActivity::class.java)
            intent.putExtra("uploadTypes","addIncidentReport")
            startActivity(intent)
        }
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // The spinner is switched on here and switched off again by the list observer when data
        // arrives.
        srlDaiDeal.isRefreshing = true
        mViewModel.getDaiDealData()
    }

    private fun initRecyclew() {
        adapter = efficientAdapter<DaiDealBean>(InitRecyclewAddItem(this)).attach(rvDaiDeal)

        rvDaiDeal.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Worked example: if the first visible child has top -12, the list is scrolled down
            // and pull-to-refresh is disabled. If top is 0, or no child exists, it is enabled
            // again.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // pull-to-refresh only while the list is scrolled to the top
                srlDaiDeal.isEnabled =
                    recyclerView.childCount == 0 || recyclerView.getChildAt(0).top >= 0
                // The first child can be absent when the list is empty, so it is null-checked
                // before its offset is logged.
                val topView: View? = recyclerView.getChildAt(0)
                if (topView != null) {
                    LogUtil.d("TAG", "top = " + topView.top)
                }
            }
        })

        srlDaiDeal.apply {
            setColorSchemeResources(R.color.textColorPrimary)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            setOnRefreshListener {
                // Sets the spinner explicitly so that the reload looks the same as the other
                // refresh triggers.
                srlDaiDeal.isRefreshing = true
                mViewModel.getDaiDealData()
            }
        }
    }

    private fun finishAndSetScore(ivDailyState: ImageView, score: Int, id: String, type: Int) {
        val gson = Gson()
        var jsonBeans: MutableMap<String, Any?>? = HashMap()
        jsonBeans!!["id"] = id
        jsonBeans!!["eventStatus"] = 1
        jsonBeans!!["toDoFinish"] = 1
        if (mapLocation != null) {
            jsonBeans!!["latitude"] = mapLocation!!.latitude
            jsonBeans!!["longitude"] = mapLocation!!.longitude
            jsonBeans!!["address"] = mapLocation!!.address
        }
        jsonBeans!!["score"] = score
        jsonBeans!!["type"] = type
        jsonBeans!!["occurTime"] = DateUtil.stampToDate(System.currentTimeMillis())
        // Gson turns the map into the JSON text that addAll then places into the request body.
        val strJson = gson.toJson(jsonBeans)

        rxLifeScope.launch {
            val resultJson = RxHttp.postJson("https://safe-gateway.example/api/safe/app/toDoAndreportEvent/addIncidentReport")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(strJson)
                .toClass<String>()
                .await()
            // Expects the response to be a top-level JSON object with an integer "code". "message"
            // is read only when the code is not 200.
            val asJsonObject: JsonObject = JsonParser.parseString(resultJson).asJsonObject
            if (asJsonObject.get("code").asInt == 200) {
                ivDailyState.setImageDrawable(App.instance.getDrawable(R.drawable.ic_blue_gth))
                mViewModel.getDaiDealData()
            } else {
                App.instance.showToast(asJsonObject.get("message").asString)
                if (asJsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }
    }

    /**
     * Sends the same report as finishAndSetScore, minus the score field. On success it reloads the
     * list before swapping the icon.
     */
    private fun finishAndChecked(ivDailyState: ImageView, id: String, type: Int) {
        val gson = Gson()
        var jsonBeans: MutableMap<String, Any?>? = HashMap()
        jsonBeans!!["id"] = id
        jsonBeans!!["eventStatus"] = 1
        jsonBeans!!["toDoFinish"] = 1

        if (mapLocation != null) {
            jsonBeans!!["latitude"] = mapLocation!!.latitude
            jsonBeans!!["longitude"] = mapLocation!!.longitude
            jsonBeans!!["address"] = mapLocation!!.address
        }
        jsonBeans!!["type"] = type
        jsonBeans!!["occurTime"] = DateUtil.stampToDate(System.currentTimeMillis())
        val strJson = gson.toJson(jsonBeans)
        Log.e("tag", "toDoAndreportEvent/addIncidentReport" + strJson)

        rxLifeScope.launch {
            val resultJson = RxHttp.postJson("https://safe-gateway.example/api/safe/app/toDoAndreportEvent/addIncidentReport")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(strJson)
                .toClass<String>()
                .await()
            val asJsonObject: JsonObject = JsonParser.parseString(resultJson).asJsonObject
            Log.e("tag", "=====toDoAndreportEvent/addDailyReport===gson===" + asJsonObject)
            if (asJsonObject.get("code").asInt == 200) {
                mViewModel.getDaiDealData()
                ivDailyState.setImageDrawable(App.instance.getDrawable(R.drawable.ic_blue_gth))
            } else {
                App.instance.showToast(asJsonObject.get("message").asString)
                if (asJsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }
    }

    /**
     * 加载h5数据
     */
    private fun initX5WebData(x5: X5WebView, url: String) {
        x5.loadUrl(url)
    }

    override fun onPause() {
        super.onPause()
        Log.e("video=========", "=====video===onPause()==")
        if (x5WebDai != null) {
            // Pauses every video element on the page with injected JavaScript before the web view
            // and its timers are paused.
            x5WebDai.loadUrl("javascript: var v = document.getElementsByTagName('video'); for(var i=0;i<v.length;i++){v[i].pause();} ")
            x5WebDai.onPause()
            x5WebDai.pauseTimers()
        }
        // Leaving the fragment also starts a reload, so one pause-and-resume cycle requests the
        // list twice.
        srlDaiDeal.isRefreshing = true
        mViewModel.getDaiDealData()
    }


    override fun onResume() {
        super.onResume()
        Log.e("video=========", "=====video===onResume()==")
        if (x5WebDai != null) {
            // Restarts the timers and the view stopped in onPause, in the reverse order.
            x5WebDai.resumeTimers()
            x5WebDai.onResume()
        }
        // Reloads with the spinner on each resume, so returning from UploadCamaroActivity shows
        // fresh data.
        srlDaiDeal.isRefreshing = true
        mViewModel.getDaiDealData()
    }



    /**
     * Tears the web view down before super.onDestroy: it stops loading, drops child views and
     * detaches the client, then destroys it.
     */
    override fun onDestroy() {
        if (x5WebDai != null) {
            x5WebDai.stopLoading()
            x5WebDai.removeAllViewsInLayout()
            x5WebDai.removeAllViews()
            x5WebDai.setWebViewClient(null)
            // Any exception from stopping cookie sync is caught and printed, so destroy() below
            // still runs.
            try {
                CookieSyncManager.getInstance().stopSync()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            x5WebDai.destroy()
        }
        super.onDestroy()
    }

    override fun observe() {
        super.observe()
        mViewModel.mutableDaiDealLiveData.observe(viewLifecycleOwner, object : Observer<List<DaiDealBean>?> {
            override fun onChanged(t: List<DaiDealBean>?) {
                Log.e("tag", "=====mutableDaiDealLiveData====" + t!!.size)
                // Every delivery ends the spinner, whichever trigger started the load.
                srlDaiDeal.isRefreshing = false
                // An empty list shows the no-data view and hides the RecyclerView. A non-empty
                // list does the reverse.
                if (t.isNullOrEmpty()) {
                    rlDaiDealNoData.visibility = View.VISIBLE
                    rvDaiDeal.visibility = View.GONE
                } else {
                    rlDaiDealNoData.visibility = View.GONE
                    rvDaiDeal.visibility = View.VISIBLE
                }
                adapter!!.notifyDataSetChanged()
                // The new list replaces the adapter's contents on every delivery.
                adapter!!.submitList(t)
            }
        })

        // Only a true value reloads, with the spinner shown. A false value is ignored.
        mViewModel.isStartplan.observe(this, Observer {
            if (it){
                srlDaiDeal.isRefreshing = true
                mViewModel.getDaiDealData()
            }
        })

        // Uses the same reload rule as isStartplan: true reloads with the spinner, false does
        // nothing.
        mViewModel.isSb.observe(this, Observer {
            if (it){
                srlDaiDeal.isRefreshing = true
                mViewModel.getDaiDealData()
            }

        })
    }
}
