/*
 * Shows the user's city from a continuously running location client and keeps LocationStore up to
 * date, both from that client's callback and from locations posted on the event bus. onViewCreated
 * starts locating first, then subscribes to the bus, then builds the door-picking bottom dialog,
 * whose 3D wheel writes the chosen item into text. The request helpers send the user's token
 * header and read a JSON envelope by its code field. On a 401 they clear the user, detail and
 * data-id stores before opening login. onDestroyView stops and destroys the client created in
 * onViewCreated, so those two must stay paired.
 */
package com.lorrero.android.safecompus.ui.main.study

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.rxLifeScope
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.cncoderx.wheelview.OnWheelChangedListener
import com.cncoderx.wheelview.Wheel3DView
import com.cncoderx.wheelview.WheelView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.adapter.PassWordOpenDoorAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.UserInforDetails
import com.lorrero.android.safecompus.model.store.LocationStore
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoDetailsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.ui.main.mine.MineFragment
import com.lorrero.android.safecompus.ui.main.mine.MineViewModel
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.lorrero.android.safecompus.view.AutoHideBottomUIDialog
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

/**
 * The fragment is its own AMap location listener: initLocation registers this, so every fix
 * arrives in onLocationChanged.
 */
class StudyFragment : BaseVmFragment<MineViewModel>(), AMapLocationListener {
    override fun viewModelClass(): Class<MineViewModel> = MineViewModel::class.java

    /**
     * Created in initLocation and released in onDestroyView; because it is lateinit, any use
     * before onViewCreated throws.
     */
    lateinit var mLocationClient: AMapLocationClient

    lateinit var mLocationOption: AMapLocationClientOption

    lateinit var llSelectDoors: LinearLayout
    var mDrawableList: List<Int> = ArrayList()
    private var communityId = "";

    lateinit var list: List<String>
    private val mAdapter: PassWordOpenDoorAdapter by lazy {
        PassWordOpenDoorAdapter(R.layout.item_password_open_door)
    }
    private var count: Int = 0
    private var imageUrls: List<String> = ArrayList<String>()
    /**
     * A single-thread scheduler, paired with the nullable mFuture slot for a task scheduled on it.
     */
    private val mExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private var mFuture: ScheduledFuture<*>? = null
    lateinit var wheel3ds: Wheel3DView
    lateinit var tvSure: TextView
    /**
     * Holds the wheel item last scrolled to in the door dialog; it stays empty until the wheel
     * reports a change.
     */
    var text = ""
    var deviceSn = ""
    lateinit var selectDoorDialog: AutoHideBottomUIDialog
    val openResult = 0

    companion object {
        fun newInstance() = StudyFragment()
        const val One_Key_Open_Door = "OneKeyOpenDoor"
    }

    override fun layoutRes(): Int = R.layout.fragment_main_onekey_open_door

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before anything reads mLocationClient, and onDestroyView relies on it having
        // run.
        initLocation()
        // Keep the shared location store in sync with locations posted on the bus
        LiveEventBus.get("location", AMapLocation::class.java).observe(this) {
            // Null events are skipped, so the store keeps its previous location.
            it?.let {
                LocationStore.setLocationGps(it)
            }
        }
        onClick()
        initRecycleView()
        initSelectDialog()
    }

    // Queries the result of an open-door command; a 401 sends the user back to login
    private fun getOpenResult(commandId: String) {
        Log.e("tag", "=====getOpenResult======" + commandId)
        // The call runs in rxLifeScope, so await() suspends without blocking the main thread and
        // the request is tied to the fragment's lifecycle.
        rxLifeScope.launch {
            val changeWord = RxHttp.get("https://api-gateway.example/api/community/business/client/getOpenDoorResult?commandId=" + commandId)
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>()
                .await()
            // The body is treated as an envelope. Code 200 carries the payload under result, and
            // any other code carries a message that is shown as a toast.
            val asJsonObject = JsonParser.parseString(changeWord).asJsonObject
            if (asJsonObject.get("code").asInt == 200) {
                val result = asJsonObject.get("result").asJsonObject
                Log.e("tag", "=====getOpenDoorResult===" + result.toString())
                result?.let {
                    Gson()
                }
            } else {
                App.instance.showToast(asJsonObject.get("message").asString)
                // Clearing all three stores before LoginActivity starts means the login screen
                // finds no leftover session data.
                if (asJsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    UserInfoDetailsStore.clearUserInforDetails()
                    UserDataIdStore.clearDataId()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }
    }

    // Fetches the user details and caches them; a 401 sends the user back to login
    private fun getUserInfor() {
        rxLifeScope.launch {
            val changeWord = RxHttp.get("https://api-gateway.example/api/community/business/client/getUserInfo")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>()
                .await()
            val asJsonObject = JsonParser.parseString(changeWord).asJsonObject
            if (asJsonObject.get("code").asInt == 200) {
                val result = asJsonObject.get("result").asJsonObject
                Log.e("tag", "=====updatePassword===" + result.toString())
                result?.let {
                    // Gson maps the result object onto UserInforDetails, replacing whatever copy
                    // UserInfoDetailsStore held.
                    val userInforDetails = Gson().fromJson(it, UserInforDetails::class.java)
                    UserInfoDetailsStore.setUserInforDetails(userInforDetails)
                }
            } else {
                App.instance.showToast(asJsonObject.get("message").asString)
                if (asJsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    UserInfoDetailsStore.clearUserInforDetails()
                    UserDataIdStore.clearDataId()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }
    }

    private fun onClick() {

    }

    override fun observe() {
        super.observe()
    }

    private fun initRecycleView() {

    }

    private fun initSelectDialog() {
        // Needs a non-null context, which is why it is called from onViewCreated, once the
        // fragment is attached.
        selectDoorDialog = AutoHideBottomUIDialog(context)
        selectDoorDialog.setContentView(R.layout.dialog_select_door)
        wheel3ds = selectDoorDialog.findViewById(R.id.wheel3d)
        llSelectDoors = selectDoorDialog.findViewById(R.id.llSelectDoor)
        tvSure = selectDoorDialog.findViewById(R.id.tvSure)
        selectDoorDialog.setDialogHeight(llSelectDoors.height)
        wheel3ds.setOnWheelChangedListener(object : OnWheelChangedListener {
            override fun onChanged(wheelView: WheelView, oldPosition: Int, newPosition: Int) {
                // Each move stores the item at newPosition in text; the cast throws if the wheel
                // holds non-String items.
                text = wheelView.getItem(newPosition) as String
            }
        })
        selectDoorDialog.setOnDismissListener {
        }
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // Null fixes are ignored. requireView throws when there is no view, and locating is
        // stopped in onDestroyView, so callbacks arriving after that point are not expected.
        if (amapLocation != null) {
            val city = amapLocation.city
            val tvHomeCityName = requireView().findViewById<TextView>(R.id.tvHomeCityName);
            tvHomeCityName.text = city
            // The bus observer writes the same store, so the most recent write from either source
            // wins.
            LocationStore.setLocationGps(amapLocation)
            Log.e(
                "tag",
                "====location.latitude=====" + amapLocation.latitude + "====location.longitude======" + amapLocation.longitude + "====location.city====" + city
            )
        }
    }

    private fun initLocation() {
        // The client is configured here, with the option set before the listener, and then
        // locating is started.
        mLocationClient = AMapLocationClient(activity)
        mLocationOption = getDefaultOption()
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.setLocationListener(this)
        mLocationClient.startLocation()
    }

    override fun onDestroyView() {
        // Locating is stopped before the client is destroyed, and both happen before super so the
        // client is released while the view still exists.
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
        super.onDestroyView()
    }

    private fun getDefaultOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        // High-accuracy mode with isGpsFirst false means the client does not wait for a GPS fix
        // before reporting.
        mOption.locationMode =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mOption.isGpsFirst = false
        // Values are in milliseconds. With a 30000 ms network timeout and a 2000 ms interval, and
        // isOnceLocation false, a fix is requested about every 2 seconds, and each one drives
        // onLocationChanged.
        mOption.httpTimeOut =
            30000
        mOption.interval = 2000
        // Address lookup is what fills in amapLocation.city, which onLocationChanged shows in
        // tvHomeCityName.
        mOption.isNeedAddress =
            true
        mOption.isOnceLocation = false
        mOption.isOnceLocationLatest =
            false
        // setLocationProtocol is a static call, so the HTTPS choice applies to every client in the
        // process, not only to this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS)
        mOption.isSensorEnable = false
        mOption.isWifiScan =
            true
        // Together with Wi-Fi scanning, the cache lets the client answer from recent data when no
        // fresh fix is available.
        mOption.isLocationCacheEnable = true
        return mOption
    }


}
