/*
 * Runs the main screen: a bottom bar switches four tab fragments, and background work starts once
 * permissions are granted. onCreate maps tab ids to fragments, picks the first tab from the
 * TOEMERGENCY extra, sets up push and a local receiver, then requests permissions; a full grant
 * starts AMap location and the view-model version check. For users cleared for emergencies,
 * getEmInfor repeats mViewModel.getIsStartEm every 10 seconds, and observe() turns the results
 * into the alarm bar, a one-time alarm popup or an update download. Location fixes go out on
 * LiveEventBus as location, and news counts arriving as newsnumber badge the third tab.
 */
package com.lorrero.android.safecompus.ui.main

import android.Manifest
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.rxLifeScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.listener.OnButtonClickListener
import com.azhon.appupdate.manager.DownloadManager
import com.azhon.appupdate.utils.DensityUtil
import com.bigkoo.pickerview.view.WheelTime
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.permissionx.guolindev.PermissionX
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.ScrollToTop
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.cons.Config
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.ext.toast
import com.lorrero.android.safecompus.model.bean.VersionCodeBean
import com.lorrero.android.safecompus.model.store.IsStartEmStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore
import com.lorrero.android.safecompus.ui.emergencyprocess.EmergencyProcessMainActivity
import com.lorrero.android.safecompus.ui.main.daily.DailyFragment
import com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal.DaiDealFragment
import com.lorrero.android.safecompus.ui.main.mine.MineFragment
import com.lorrero.android.safecompus.ui.main.news.NewsFragment
import com.lorrero.android.safecompus.utils.compareVersion
import com.lorrero.android.safecompus.utils.versionCodeOf
import com.lorrero.android.safecompus.utils.DeviceUtil
import com.lorrero.android.safecompus.utils.GpsUtils
import com.lorrero.android.safecompus.utils.RandUtils
import com.lorrero.android.safecompus.view.RedAlarmDiolog
import com.evrofen.pushlib.PushControl

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import q.rorbin.badgeview.QBadgeView

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

/**
 * Serves as the location listener of its own AMap client and as the button listener of the update
 * download configuration; both are registered on this instance inside the class.
 */
class MainActivity :
    BaseVmActivity<MainViewModel>(),
    AMapLocationListener,
    OnButtonClickListener {

    /**
     * Maps each bottom-navigation menu id to its tab fragment. It is assigned once in onCreate and
     * read by showFragment and the reselect listener, so neither may run before that assignment.
     */
    private lateinit var fragments: Map<Int, Fragment>
    /**
     * Player passed to every RedAlarmDiolog built in observe(). stopPlay and onDestroy stop and
     * release it and then set it to null, so a dialog built after either call receives null.
     */
    var recordedSong: MediaPlayer? = null
    /**
     * Created only in initLocation, which returns early once it is set, so every permission grant
     * reuses one client; onDestroy checks isInitialized because the client never exists if
     * permissions were denied.
     */
    lateinit var mLocationClient: AMapLocationClient
    /**
     * Subscription of the 10-second emergency poll. getEmInfor disposes a live one before
     * subscribing again, so at most one poll runs per activity instance.
     */
    private var mdDisposable: Disposable? = null
    lateinit var mLocationOption: AMapLocationClientOption
    override fun viewModelClass(): Class<MainViewModel> =
        MainViewModel::class.java

    override fun layoutRes(): Int = R.layout.activity_main
    companion object {
        /**
         * Intent extra key read by onCreate and onNewIntent: emergency selects tab2, daily selects
         * tab1 and news selects tab3; any other non-null value leaves the tab unchanged.
         */
        const val TOEMERGENCY = "to_emergency"
    }
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * only shows the hint.
     */
    private var previousTimeMillis = 0L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // createFragment first reuses fragments the FragmentManager restored after recreation, so
        // the map points at the instances already attached rather than new duplicates.
        fragments = mapOf(
            R.id.tab1 to createFragment(DailyFragment::class.java),
            R.id.tab2 to createFragment(DaiDealFragment::class.java),
            R.id.tab3 to createFragment(NewsFragment::class.java),
            R.id.tab4 to createFragment(MineFragment::class.java)
        )

        val bottomNavigationView =
            findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Selecting a tab swaps the fragments, and returning true keeps the item highlighted.
        // Choosing tab1 also posts isRefresh so whatever listens on that event can reload.
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            showFragment(item.itemId)
            if (item.itemId == R.id.tab1) {
                LiveEventBus.get<String>("isRefresh").post("isRefresh")
            }
            true
        }
        // Tapping the tab that is already selected only scrolls fragments that implement
        // ScrollToTop; any other fragment ignores the tap.
        bottomNavigationView.setOnNavigationItemReselectedListener {
            fragments[it.itemId]?.let { fragment ->
                if (fragment is ScrollToTop) {
                    fragment.scrollToTop()
                }
            }
        }
        // After recreation the FragmentManager already restores the shown fragment, so the
        // starting tab is chosen only on a fresh launch.
        if (savedInstanceState == null) {
            if (intent.getStringExtra(TOEMERGENCY) != null) {
                if (intent.getStringExtra(TOEMERGENCY) == "emergency") {
                    // Setting selectedItemId runs the selection listener, which calls
                    // showFragment. If the item is already the checked one, the reselect listener
                    // runs instead and shows nothing, which the explicit showFragment calls for
                    // tab1 cover.
                    bottomNavigationView.selectedItemId = R.id.tab2
                } else if (intent.getStringExtra(TOEMERGENCY) == "daily") {
                    bottomNavigationView.selectedItemId = R.id.tab1
                    showFragment(R.id.tab1)
                } else if (intent.getStringExtra(TOEMERGENCY) == "news") {
                    bottomNavigationView.selectedItemId = R.id.tab3
                }
            } else {
                bottomNavigationView.selectedItemId = R.id.tab1
                showFragment(R.id.tab1)
            }
        }
        // Registers for the local action_init broadcast, which MyReceiver answers with a toast.
        initReceiver()
        initPush()
        // From API 29, ACCESS_BACKGROUND_LOCATION has to be requested as its own permission for
        // location while the app is in the background; older versions get the same list without
        // it.
        if (Build.VERSION.SDK_INT >= 29) {
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        // Location and the update check start only when every listed permission is
                        // granted; a single denial shows the settings dialog instead.
                        initLocation()
                        //启动定位
                        mLocationClient.startLocation()
                        mViewModel.getVersionToDownLoad()
                    } else {
                        showPermissionsDialog(this, deniedList)
                    }
                }
        } else {
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request { allGranted, grantedList, deniedList ->

                    if (allGranted) {
                        initLocation()
                        //启动定位
                        mLocationClient.startLocation()
                        mViewModel.getVersionToDownLoad()
                    } else {
                        showPermissionsDialog(this, deniedList)
                    }
                }
        }
        // Counts posted on newsnumber badge the tab at menu index 2, the third item; the observer
        // follows this activity's lifecycle and skips null values.
        val observe =
            LiveEventBus.get("newsnumber", Int::class.java).observe(this, Observer {
                if (it != null) {
                    showBadgeView(bottomNavigationView, 2, it)
                }
            })
        initOnClick()
        // A fresh player exists before the emergency observer can hand it to RedAlarmDiolog.
        recordedSong = MediaPlayer()
        // Two account kinds enable emergency polling: a UserInfoStore user needs
        // emergencyPermission equal to "1"; with no such user, a stored school-platform user needs
        // the fixed authority id in its authorities. Either way one check runs at once and
        // getEmInfor repeats it.
        if (UserInfoStore.userInfo != null) {
            if (UserInfoStore.userInfo?.emergencyPermission.equals("1")) {
                mViewModel.getIsStartEm()
                getEmInfor()
            }

        } else {
            if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() != null) {
                if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()?.authorities != null) {
                    if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()?.authorities!!.contains(
                            "611631c9a028b00025b80603"
                        )
                    ) {
                        mViewModel.getIsStartEm()
                        getEmInfor()
                    }
                }
            }

        }
    }

    /**
     * Wires the alarm bar's click and loads the animated alarm icon into it.
     */
    private fun initOnClick() {
        // The click does nothing until a poll result has put an event in IsStartEmStore. Then a
        // UserInfoStore user needs emergencyPermission "1" or gets a toast, while with no such
        // user the emergency screen opens directly.
        findViewById<LinearLayout>(R.id.llEnterAlarm).setOnClickListener {
            //判断是否有突发事件
            if (IsStartEmStore.isStartEm != null) {
                if (UserInfoStore.userInfo != null) {
                    if (UserInfoStore.userInfo?.emergencyPermission.equals("1")) {
                        ActivityHelper.start(EmergencyProcessMainActivity::class.java)
                    } else {
                        this@MainActivity.toast("您还不是应急小组的成员!")
                    }
                } else {
                    ActivityHelper.start(EmergencyProcessMainActivity::class.java)
                }

            }

        }
        // asGif makes Glide decode the drawable as an animated GIF rather than a still image.
        Glide.with(this@MainActivity).asGif().load(R.drawable.ic_red_alrm)
            .into(findViewById<ImageView>(R.id.ivHomeRedAlrm))
    }

    /**
     * 获取是否有突发事件
     */
    private fun getEmInfor() {
        // Disposes any running poll first; onResume and onRestart both call this, so without it
        // each return to the screen would add another 10-second subscription.
        mdDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                mdDisposable = null
            }
        }

        // Flowable.interval emits 0, 1, 2 and so on, the first tick 10 seconds after subscribing,
        // on a background scheduler; observeOn moves each tick to the main thread before the view
        // model is queried.
        mdDisposable = Flowable.interval(
            10, TimeUnit.SECONDS
        )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe {

                // WheelTime.dateFormat only stamps the log line with the current time.
                Log.i(
                    "tag",
                    "getEmInfor==Flowable.interval=" + it + "======" + WheelTime.dateFormat.format(Date())
                )
                mViewModel.getIsStartEm()
            }
    }

    /**
     * Shows a dialog about denied permissions. Each setMessage replaces the one before, so the
     * text matches the last entry of deniedList: denied [CAMERA, ACCESS_BACKGROUND_LOCATION] shows
     * the background-location text.
     */
    fun showPermissionsDialog(context: Context?, deniedList: List<String>) {
        var builder = AlertDialog.Builder(context)
        builder.setTitle("友情提示")
        for (permission in deniedList) {

            when (permission) {
                Manifest.permission.ACCESS_COARSE_LOCATION -> {
                    builder.setMessage("您目前没有定位权限,前往权限设置页面手动开启，否则将影响使用！")
                }
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    builder.setMessage("您目前没有相机权限,前往权限设置页面手动开启，否则将影响使用！")
                }
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    builder.setMessage("您目前没有文件存取权限,前往权限设置页面手动开启，否则将影响使用！")
                }
                Manifest.permission.CAMERA -> {
                    builder.setMessage("您目前没有相机权限,前往权限设置页面手动开启，否则将影响使用！")
                }
                Manifest.permission.ACCESS_BACKGROUND_LOCATION -> {
                    builder.setMessage("您目前没有后台定位的权限,前往权限设置页面手动开启，否则将影响使用！")
                }
                else -> {
                    builder.setMessage("您目前没有存取和定位等必要权限,前往权限设置页面手动开启，否则将影响使用！")
                }
            }
        }
        // The positive button opens this app's settings page and the negative one finishes the
        // activity; context is forced non-null here, so callers must pass one.
        builder.setPositiveButton(
            "去开启",
            DialogInterface.OnClickListener { dialogInterface, i -> simpleSetting(context!!) })
            .setNegativeButton(
                "取消",
                DialogInterface.OnClickListener { dialogInterface, i -> finish() })
        var dialog = builder.show()
        // Only taps outside are blocked; the back key can still cancel the dialog, which then runs
        // neither button's action.
        dialog.setCanceledOnTouchOutside(false)

    }

    /**
     * Stops and releases the alarm player. If stop throws, a new player is created and stopped in
     * its place so the release below still has an object; either way the field ends as null.
     */
    fun stopPlay() {
        if (recordedSong != null) {
            try {
                recordedSong?.stop()
            } catch (ex: Exception) {
                ex.printStackTrace()
                recordedSong = null
                recordedSong = MediaPlayer()
                recordedSong?.stop()
            }
            recordedSong?.release()
            recordedSong = null
        }
    }


    /**
     * Opens this app's details page in system settings; FLAG_ACTIVITY_NEW_TASK lets the launch
     * work from a non-activity context. The branch for SDK 8 and below names the older
     * InstalledAppDetails screen by class.
     */
    fun simpleSetting(context: Context) {
        val intent = Intent()
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= 9) {
                Log.e("Settings_Helper", "APPLICATION_DETAILS_SETTINGS")
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
                intent.data = Uri.fromParts("package", context.packageName, null);
            } else if (Build.VERSION.SDK_INT <= 8) {
                intent.action = Intent.ACTION_VIEW;
                intent.setClassName(
                    "com.android.settings",
                    "com.android.settings.InstalledAppDetails"
                )
                intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("Settings_Helper", e.localizedMessage)
            // Any failure, such as no activity handling the details action, falls back to the
            // general settings screen.
            val intent1 = Intent(Settings.ACTION_SETTINGS)
            context.startActivity(intent1)
        }

    }


    /**
     * 显示消息数BadgeView
     */
    private fun showBadgeView(
        bottomNavigationView: BottomNavigationView,
        viewIndex: Int,
        showNumber: Int
    ) {
        val buttonView: View
        // The BottomNavigationView's first child is its menu view, whose children are the tab item
        // views in menu order; an index past the last tab is ignored.
        val bottomNavigationMenuView =
            bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
        if (viewIndex < bottomNavigationMenuView.childCount) {
            buttonView = bottomNavigationMenuView.getChildAt(viewIndex)
            val iconView = buttonView.findViewById<View>(R.id.icon)

            // These sizes read 0 when the layout has not happened yet; they only feed the log line
            // below.
            val iconWidth: Int = iconView.getWidth();
            val iconHeight: Int = iconView.getHeight();

            val tabWidth = buttonView.width / 2
            val spaceWidth = tabWidth - iconWidth
            Log.e(
                "tag",
                "====图标的宽度==iconWidth=" + iconWidth + "===tab的宽度/2==tabWidth===" + tabWidth + "===spaceWidth===" + spaceWidth
            )

            // QBadgeView draws the count over the tab item at its top-end corner, shifted by 1 dp;
            // drag state changes are only logged.
            QBadgeView(this).bindTarget(buttonView)
                .setOnDragStateChangedListener { dragState, badge, targetView ->
                    Log.e("tag", "=====dragState====" + dragState)
                }
                .setBadgeNumber(showNumber)
                .setBadgeGravity(Gravity.END or Gravity.TOP)
                .setGravityOffset(
                    DensityUtil.dip2px(this, 1f),
                    false
                )
        }
    }

    /**
     * Stops and frees the AMap client only if permissions ever created it, disposes the poll, and
     * after super.onDestroy releases the player the same way stopPlay does.
     */
    override fun onDestroy() {
        if (::mLocationClient.isInitialized) {
            mLocationClient.stopLocation()
            mLocationClient.onDestroy()
        }
        mdDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                mdDisposable = null
            }
        }
        super.onDestroy()
        if (recordedSong != null) {
            try {
                recordedSong?.stop()
            } catch (ex: Exception) {
                ex.printStackTrace()
                recordedSong = null
                recordedSong = MediaPlayer()
                recordedSong?.stop()
            }
            recordedSong?.release()
            recordedSong = null
        }
    }

    private fun getPhoneState() {
        //获取android 设备上Telphony服务
        var telephonyManager: TelephonyManager = this.getSystemService(
            Context.TELEPHONY_SERVICE
        ) as TelephonyManager

        var sb = StringBuffer()
        var operateName = telephonyManager.simOperatorName
        var imsi = telephonyManager.subscriberId
        sb.append("IMEI--" + DeviceUtil.getImsiId(this))
            .append("     ").append("imsi:" + imsi)

        Log.d("Q_M", sb.toString())

    }


    /**
     * Initialises PushControl with fixed flags, then after 3000 ms on a Timer thread binds the
     * UserInfoStore user's id as the alias and logs in to push; with no such user nothing is
     * bound.
     */
    private fun initPush() {
        val isTest = false
        PushControl.init(
            isTest, App.instance, false,
            isTest, true
        )
        var task: TimerTask = object : TimerTask() {
            override fun run() {
                if (UserInfoStore.userInfo != null) {
                    Log.e("tag", "用户的id：" + UserInfoStore.userInfo!!.id)
                    PushControl.setAlias(UserInfoStore.userInfo!!.id)
                    PushControl.loginIn()
                }
            }
        }
        Timer().schedule(task, 3000)
    }

    /**
     * On each return the same permission request runs again, so permissions revoked in settings
     * are asked for anew. initLocation keeps the existing client, startLocation and the update
     * check run again, and UserInfoStore users with emergency permission restart the poll.
     */
    override fun onRestart() {
        super.onRestart()
        Log.e("tag", "====onRestart()=====")
        if (Build.VERSION.SDK_INT >= 29) {
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        initLocation()
                        //启动定位
                        mLocationClient.startLocation()
                        mViewModel.getVersionToDownLoad()
                        if (UserInfoStore.userInfo != null) {
                            if (UserInfoStore.userInfo?.emergencyPermission.equals("1")) {
                                getEmInfor()
                            }
                        }
                    } else {
                        showPermissionsDialog(this, deniedList)
                    }
                }
        } else {
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request { allGranted, grantedList, deniedList ->

                    if (allGranted) {
                        initLocation()
                        //启动定位
                        mLocationClient.startLocation()
                        mViewModel.getVersionToDownLoad()
                        if (UserInfoStore.userInfo != null) {
                            if (UserInfoStore.userInfo?.emergencyPermission.equals("1")) {
                                getEmInfor()
                            }
                        }
                    } else {
                        showPermissionsDialog(this, deniedList)
                    }
                }
        }
    }


    /**
     * The receiver lives only on the in-process LocalBroadcastManager, so only broadcasts sent
     * inside this app reach it.
     */
    private fun initReceiver() {
        val receiver = MyReceiver()
        val intent = IntentFilter()
        intent.addAction("action_init")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intent)
    }

    /**
     * A nested, not inner, class, so it holds no reference to the activity; it toasts through
     * App.instance for action_init and ignores every other action.
     */
    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.equals(
                    "action_init",
                    action
                )
            ) {
                App.instance?.showToast("初始化成功")
            }
        }
    }

    /**
     * Fetches the version record over HTTP inside rxLifeScope, which ties the request to the
     * activity's lifecycle. A code of 200 parses result into VersionCodeBean; any other code
     * toasts the server's message. A name below availableVersion asks via a dialog before
     * downloading, and a name below only lastVersion downloads at once.
     */
    internal fun getVersionToDownLoad() {
        val versionCode = getVersionCode()
        val versionName: String? = getVersionName(this)
        Log.e("tag", "versionCode====" + versionCode + "versionName===" + versionName)

        rxLifeScope.launch {
            // Sends type=1 as a query parameter; SimpleParser<String> returns the raw body so it
            // can be parsed by hand below.
            val await = RxHttp.get("http://gateway.example/api/community/business/client/common/appVersion/find")
                .add("type", 1)
                .toParser(object : SimpleParser<String>() {}).await()
            val json = (await)
            val element = JsonParser.parseString(json)
            val jsonObject = element.asJsonObject
            // If the body has no code field, get returns null and asInt throws inside the
            // coroutine.
            val code = jsonObject.get("code").asInt
            if (code == 200) {
                val asJsonObject = jsonObject.get("result").asJsonObject
                if (asJsonObject != null) {
                    Log.e("tag", "=====updatePassword===" + asJsonObject.toString())
                    val versionCodeBean = Gson().fromJson(
                        asJsonObject.toString(),
                        VersionCodeBean::class.java
                    )
                    Log.e(
                        "tag",
                        "===== versionName!!.compareTo(versionCodeBean.availableVersion)====" + versionName!!.compareTo(
                            versionCodeBean.availableVersion
                        )
                    )
                    Log.e(
                        "tag",
                        "=====(versionName!!.compareTo(versionCodeBean.lastVersion)" + versionName!!.compareTo(
                            versionCodeBean.lastVersion
                        )
                    )
                    // versionName is compared with String.compareTo, character by character:
                    // "1.2.0" against availableVersion "1.3.0" gives a negative result, so the
                    // dialog path is taken.
                    if (versionName!!.compareTo(versionCodeBean.availableVersion) < 0) {
                        Log.e(
                            "tag",
                            "===== getVersionToDownLoad()====" + versionCodeBean.apkUrl
                        )
                        val dialog: AlertDialog = AlertDialog.Builder(this@MainActivity)
                            .setTitle(R.string.app_name)
                            .setMessage("更新")
                            .setPositiveButton(
                                "立即更新",
                                DialogInterface.OnClickListener { dialog, which ->
                                    val configuration = UpdateConfiguration()
                                    //是否强制更新
                                    configuration.setForcedUpgrade(false)
                                    val manager: DownloadManager =
                                        DownloadManager.getInstance(this@MainActivity)
                                    manager.setApkName("云安卫士v" + versionCodeBean.availableVersion + ".apk")
                                        .setApkUrl(versionCodeBean.apkUrl)
                                        .setApkDescription(versionCodeBean.content)
                                        .setSmallIcon(R.mipmap.ic_launcher_round)
                                        .setConfiguration(configuration)
                                        .download()
                                })
                            .create()
                        dialog.show()
                    } else if (versionName!!.compareTo(versionCodeBean.lastVersion) < 0) {
                        val configuration = UpdateConfiguration()
                        //是否强制更新
                        configuration.setForcedUpgrade(false)
                        val manager: DownloadManager =
                            DownloadManager.getInstance(this@MainActivity)
                        manager.setApkName("云安卫士v" + versionCodeBean.availableVersion + ".apk")
                            .setApkUrl(versionCodeBean.apkUrl)
                            .setApkDescription(versionCodeBean.content)
                            .setSmallIcon(R.mipmap.ic_launcher_round)
                            .setConfiguration(configuration)
                            .download()
                    }
                }
            } else {
                App.instance?.showToast(jsonObject.get("message").asString)
            }
        }

    }

    /**
     * Returns 0 when the package lookup fails; versionCode is the int field that API 28 deprecated
     * in favour of longVersionCode.
     */
    private fun getVersionCode(): Int {
        val manager: PackageManager = this.getPackageManager()
        var code = 0
        try {
            val info: PackageInfo = manager.getPackageInfo(this.getPackageName(), 0)
            code = info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return code
    }

    /**
     * Returns the installed versionName; both update paths force it non-null with !!.
     */
    private fun getVersionName(context: Context): String? {
        var versionName: String?
        try {
            val pm: PackageManager = context.packageManager
            val packageInfo: PackageInfo = pm.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            versionName = e.printStackTrace().toString()
        }
        return versionName
    }

    /**
     * Scans running services by fully qualified class name and is used only for a log line in
     * onLocationChanged; since API 26 getRunningServices returns only the caller's own services.
     */
    private fun isServiceRunning(className: String): Boolean {
        // 获得系统服务
        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // 在运行的服务中去查找是否有符合条件的服务
        val services = am.getRunningServices(Int.MAX_VALUE)
        for (info in services) {
            if (className == info.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Receives each fix from the AMap client, every 2000 ms with the options from
     * getDefaultOption. errorCode 12 produces a toast, which of two depending on GpsUtils.isOPen,
     * and is not posted; every other result is posted on LiveEventBus as location for other
     * screens.
     */
    override fun onLocationChanged(loc: AMapLocation?) {

        if (loc != null) {
            val errorCode = loc.errorCode
            val adcode = loc.city
            Log.e(
                "tag",
                "=====com.amap.api.location.APSService======" + isServiceRunning("com.amap.api.location.APSService")
            )
            if (errorCode == 12) {
                if (!GpsUtils.isOPen(this)) {
                    App.instance?.showToast("缺少定位权限！")
                } else {
                    App.instance?.showToast("请检查定位按钮是否开启！")
                }
                Log.e(
                    "tag",
                    "====location.latitude==code==12===" + loc.latitude.toString() + "====location.longitude======" + loc.longitude + "==code==" + errorCode + "=RandUtils.sHA1(this)=" + RandUtils.sHA1(
                        this
                    )
                )
            } else {
                LiveEventBus.get<AMapLocation>("location").post(loc)
                Log.e(
                    "tag",
                    "====location.latitude=====" + loc.latitude.toString() + "====location.longitude======" + loc.longitude + "==code==" + errorCode + "=RandUtils.sHA1(this)=" + RandUtils.sHA1(
                        this
                    )
                )

            }

        }
    }

    /**
     * Colours the status bar with colorPrimary and light icons; fitsSystemWindows keeps content
     * below the status bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()
        }
    }

    /**
     * Exiting needs two presses within 2000 ms: a press at 5000 after one at 4000 is 1000 ms apart
     * and exits, while one at 7000 only shows the hint again and restarts the window.
     */
    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - previousTimeMillis < 2000) {
            super.onBackPressed()
        } else {
            showToast(R.string.press_again_to_exit)
            previousTimeMillis = currentTimeMillis
        }
    }

    /**
     * Restarts the 10-second poll each time the screen returns, for UserInfoStore users with
     * emergency permission; school-platform users get their poll only from onCreate.
     */
    override fun onResume() {
        super.onResume()
        if (UserInfoStore.userInfo != null) {
            if (UserInfoStore.userInfo?.emergencyPermission.equals("1")) {
                getEmInfor()
            }
        }
    }


    /**
     * Returns a fragment the FragmentManager already holds with exactly this class, or a new one
     * from that class's newInstance; a class outside the four tabs throws
     * IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    private fun createFragment(
        clazz: Class<out Fragment>
    ): Fragment {
        return (supportFragmentManager.fragments.firstOrNull { it::class.java == clazz }
            ?: when (clazz) {
                DailyFragment::class.java -> DailyFragment.newInstance()
                DaiDealFragment::class.java -> DaiDealFragment.newInstance()
                NewsFragment::class.java -> NewsFragment.newInstance()
                MineFragment::class.java -> MineFragment.newInstance()
                else -> throw IllegalArgumentException("argument ${clazz.simpleName} is illegal")
            })
    }

    /**
     * Hides the tab fragment currently visible, then adds the target to R.id.mainFragment the
     * first time and only shows it later, in one committed transaction. Fragments not in the map
     * are never hidden; an id missing from the map only hides the current tab, and reselecting the
     * visible tab hides and shows it in the same transaction, leaving it shown.
     */
    private fun showFragment(menuItemId: Int) {
        val visibleFragment =
            supportFragmentManager.fragments.firstOrNull {
                it.isVisible && fragments.values.contains(it)
            }
        val targetFragment = fragments[menuItemId]
        supportFragmentManager.beginTransaction().apply {
            visibleFragment?.takeIf { it.isVisible }?.let { hide(it) }
            targetFragment?.let {
                if (!it.isAdded) {
                    add(R.id.mainFragment, it)
                } else {
                    show(it)
                }
            }
        }.commit()
    }

    /**
     * 初始化定位
     *
     */
    private fun initLocation() {
        // Guard so onCreate and each onRestart grant share one client and one listener
        // registration.
        if (::mLocationClient.isInitialized) {
            return
        }
        //初始化client
        mLocationClient = AMapLocationClient(applicationContext)
        mLocationOption = getDefaultOption()
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        // 设置定位监听
        mLocationClient.setLocationListener(this)
    }

    /**
     * 默认的定位参数
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        // Continuous high-accuracy, GPS-first fixes every 2000 ms with reverse-geocoded addresses
        // and cached fixes allowed. setLocationProtocol is static, so it sets the protocol for
        // every AMap client in the process, not only this option.
        val mOption = AMapLocationClientOption()
        mOption.locationMode =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.isGpsFirst = true //可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.httpTimeOut = 30000 //可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.interval = 2000 //可选，设置定位间隔。默认为2秒
        mOption.isNeedAddress = true //可选，设置是否返回逆地理地址信息。默认是true
        mOption.isOnceLocation = false //可选，设置是否单次定位。默认是false
        mOption.isOnceLocationLatest =
            false //可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP) //可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.isSensorEnable = false //可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true) //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true) //可选，设置是否使用缓存定位，默认为true
        return mOption
    }


    /**
     * Handles a relaunch delivered to the running instance: unlike onCreate, each known value also
     * calls showFragment directly and a missing extra returns to tab1, while an unknown value
     * keeps the current tab. The intent is assumed non-null.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        if (intent!!.getStringExtra(TOEMERGENCY) != null) {

            if (intent.getStringExtra(TOEMERGENCY) == "emergency") {
                bottomNavigationView.selectedItemId = R.id.tab2
                showFragment(R.id.tab2)
            } else if (intent.getStringExtra(TOEMERGENCY) == "daily") {
                bottomNavigationView.selectedItemId = R.id.tab1
                showFragment(R.id.tab1)
            } else if (intent.getStringExtra(TOEMERGENCY) == "news") {
                bottomNavigationView.selectedItemId = R.id.tab3
                showFragment(R.id.tab3)
            }
        } else {
            bottomNavigationView.selectedItemId = R.id.tab1
            showFragment(R.id.tab1)
        }
        Log.e("tag", "======onNewIntent=====")
    }

    /**
     * Registers the two view-model observers. versionCodeLive drives the update flow with
     * compareVersion: a name below availableVersion starts a forced upgrade, one below only
     * lastVersion an optional one, both through DownloadManager with this activity as button
     * listener.
     */
    override fun observe() {
        super.observe()
        mViewModel.versionCodeLive.observe(
            this,
            {
                val versionCode = getVersionCode()
                val versionName: String? = getVersionName(this)
                Log.e("tag", "versionCode====" + versionCode + "versionName===" + versionName)
                Log.e(
                    "tag",
                    "===== versionName!!.compareTo(versionCodeBean.availableVersion)====" + versionName!!.compareTo(
                        it.availableVersion
                    )
                )
                Log.e(
                    "tag",
                    "=====(versionName!!.compareTo(versionCodeBean.lastVersion)" + versionName.compareTo(
                        it.lastVersion
                    )
                )
                // Forced path: setForcedUpgrade(true), and versionCodeOf turns availableVersion
                // into the version code given to the manager.
                if (compareVersion(versionName, it.availableVersion) < 0) {
                    Log.e(
                        "tag",
                        "===== getVersionToDownLoad()====" + it.apkUrl
                    )
                    val configuration = UpdateConfiguration()
                    //输出错误日志
                    configuration.setEnableLog(true)
                    configuration.setJumpInstallPage(true)
                    configuration.setDialogImage(R.drawable.ic_upload_bg)
                    configuration.setDialogButtonColor(Color.parseColor("#009FE8"))
                    configuration.setDialogButtonTextColor(Color.WHITE)
                    configuration.setShowNotification(true)
                    configuration.setShowBgdToast(false)
                    configuration.setForcedUpgrade(true)
                    configuration.setButtonClickListener(this)
                    val manager = DownloadManager.getInstance(this)
                    manager.setApkName("云安卫士v" + it.availableVersion + ".apk")
                        .setConfiguration(configuration)
                        .setApkUrl(it.apkUrl)
                        .setApkDescription(it.content)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setApkVersionCode(versionCodeOf(it.availableVersion))
                        .setApkVersionName(it.availableVersion)
                        .download()
                } else if (compareVersion(versionName, it.lastVersion) < 0) {
                    // Optional path: the same settings but not forced, with the apk named and
                    // versioned after lastVersion.
                    val configuration = UpdateConfiguration()
                    //输出错误日志
                    configuration.setEnableLog(true)
                    configuration.setJumpInstallPage(true)
                    configuration.setDialogImage(R.drawable.ic_upload_bg)
                    configuration.setDialogButtonColor(Color.parseColor("#009FE8"))
                    configuration.setDialogButtonTextColor(Color.WHITE)
                    configuration.setShowNotification(true)
                    configuration.setShowBgdToast(false)
                    configuration.setForcedUpgrade(false)
                    configuration.setButtonClickListener(this)
                    val manager = DownloadManager.getInstance(this)
                    manager.setApkName("云安卫士v" + it.lastVersion + ".apk")
                        .setConfiguration(configuration)
                        .setApkUrl(it.apkUrl)
                        .setApkDescription(it.content)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setApkVersionCode(versionCodeOf(it.lastVersion))
                        .setApkVersionName(it.lastVersion)
                        .download()
                }
            }
        )
        // A result with a non-null id marks an active event: it is saved in IsStartEmStore for the
        // alarm-bar click, the bar is shown and the alarm popup may open. A null id only hides the
        // bar.
        mViewModel.isStartEmLive().observe(this, {
            if (it.id != null) {
                IsStartEmStore.isStartEm = it
                // address joins regionName and disasterTypeName with no separator: region "A" and
                // type "B" give "AB"; with no region it is the type name alone.
                var address: String? = ""
                if (it.regionName != null) {
                    address = it.regionName + it.disasterTypeName
                } else {
                    address = it.disasterTypeName
                }
                // UserInfoStore users need emergencyPermission "1"; with no such user, any stored
                // school-platform user qualifies here, without the authority check done in
                // onCreate.
                if (UserInfoStore.userInfo != null) {
                    if (UserInfoStore.userInfo?.emergencyPermission.equals("1")) {
                        findViewById<LinearLayout>(R.id.llEnterAlarm).visibility = View.VISIBLE
                        if (Config.isShowDiolog) {
                            // RedAlarmDiolog receives the shared recordedSong and the address
                            // text; XPopup shows it with the soft keyboard kept closed.
                            var diolog: RedAlarmDiolog? = null
                            if (this != null) {
                                diolog = this?.let { it1 ->
                                    RedAlarmDiolog(
                                        it1,
                                        recordedSong,
                                        address
                                    )
                                }
                            }
                            XPopup.Builder(this)
                                .autoOpenSoftInput(false)
                                .asCustom(diolog)
                                .show()
                            // Clearing the flag after showing means later 10-second poll results
                            // do not reopen the popup until Config.isShowDiolog is set true again.
                            Config.isShowDiolog = false
                        }
                    }
                } else {
                    if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() != null) {
                        findViewById<LinearLayout>(R.id.llEnterAlarm).visibility = View.VISIBLE
                        if (Config.isShowDiolog) {
                            var diolog: RedAlarmDiolog? = null
                            if (this != null) {
                                diolog = this?.let { it1 ->
                                    RedAlarmDiolog(
                                        it1,
                                        recordedSong,
                                        address
                                    )
                                }
                            }
                            XPopup.Builder(this)
                                .autoOpenSoftInput(false)
                                .asCustom(diolog)
                                .show()
                            Config.isShowDiolog = false
                        }
                    }
                }

            } else {
                findViewById<LinearLayout>(R.id.llEnterAlarm).visibility = View.GONE

            }
        })
    }

    /**
     * Update-dialog button clicks are only logged by id.
     */
    override fun onButtonClick(id: Int) {
        Log.e("TAG", "$id")
    }

}
