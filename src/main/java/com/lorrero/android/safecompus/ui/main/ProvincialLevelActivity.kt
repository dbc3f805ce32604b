/*
 * Hosts four bottom-navigation tabs, keeps a location client reporting fixes, registers push and
 * checks for app updates. onCreate builds the tab-to-fragment map, wires the navigation listeners,
 * starts push and asks for runtime permissions. Only when every permission is granted does it
 * create and start the location client and ask the view model for version data. Fixes reach
 * onLocationChanged and go out on the "location" event bus, while observe turns version data into
 * a forced or optional download. onDestroy releases the location client only if it was created.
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
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol
import com.amap.api.location.AMapLocationListener
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.listener.OnButtonClickListener
import com.azhon.appupdate.manager.DownloadManager
import com.azhon.appupdate.utils.ApkUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.permissionx.guolindev.PermissionX
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.ScrollToTop
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.main.mine.MineFragment
import com.lorrero.android.safecompus.ui.main.provinciallevel.DaiDealEmFragment
import com.lorrero.android.safecompus.ui.main.provinciallevel.KanbanFragment
import com.lorrero.android.safecompus.ui.main.provinciallevel.weekly.WeeklyFragment
import com.lorrero.android.safecompus.utils.compareVersion
import com.lorrero.android.safecompus.utils.versionCodeOf
import com.lorrero.android.safecompus.utils.GpsUtils
import com.lorrero.android.safecompus.utils.RandUtils
import com.evrofen.pushlib.PushControl

import java.util.Timer
import java.util.TimerTask

class ProvincialLevelActivity : BaseVmActivity<ProvincialLevelViewModel>(), AMapLocationListener,
    OnButtonClickListener {
    override fun viewModelClass(): Class<ProvincialLevelViewModel> =
        ProvincialLevelViewModel::class.java

    override fun layoutRes(): Int = R.layout.activity_provincial_level

    /**
     * Maps each bottom-navigation menu id to its tab fragment. Both showFragment and the reselect
     * listener look fragments up here, so an id missing from the map shows nothing.
     */
    private lateinit var fragments: Map<Int, Fragment>
    /**
     * Assigned only in initLocation, which runs only after every requested permission is granted.
     * Any other access has to check isInitialized first, as onDestroy does.
     */
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * show the toast.
     */
    private var previousTimeMillis = 0L
    override fun initImmersionBar() {
        // Colours the status bar with the primary colour and uses light status-bar text.
        // fitsSystemWindows keeps the layout below the bar.
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragments are created before the listeners are set, because both listeners read this
        // map.
        fragments = mapOf(
            R.id.tab1 to createFragment(KanbanFragment::class.java),
            R.id.tab2 to createFragment(DaiDealEmFragment::class.java),
            R.id.tab3 to createFragment(WeeklyFragment::class.java),
            R.id.tab4 to createFragment(MineFragment::class.java)
        )

        findViewById<BottomNavigationView>(R.id.bottomNavigationView).apply {

            // Selecting a tab swaps the visible fragment. Choosing tab1 also posts "isRefresh" on
            // the event bus, so listeners of that key reload. Returning true marks the item as
            // selected.
            setOnNavigationItemSelectedListener { menuItem ->
                showFragment(menuItem.itemId)
                if (menuItem.itemId == R.id.tab1) {
                    LiveEventBus.get<String>("isRefresh").post("isRefresh")
                }
                true
            }
            // A second tap on the current tab only scrolls to the top, and only for fragments that
            // implement ScrollToTop.
            setOnNavigationItemReselectedListener { menuItem ->
                val fragment = fragments[menuItem.itemId]
                if (fragment is ScrollToTop) {
                    fragment.scrollToTop()
                }
            }
        }
        initReceiver()
        initPush()

        // On Android 10 and above the request also includes background location. Both branches
        // otherwise do the same thing: all granted starts location and the version check, and any
        // denial opens the settings prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        // initLocation must come before startLocation because it assigns the
                        // lateinit client.
                        initLocation()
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
                    Manifest.permission.ACCESS_FINE_LOCATION,
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        initLocation()
                        mLocationClient.startLocation()
                        mViewModel.getVersionToDownLoad()
                    } else {
                        showPermissionsDialog(this, deniedList)
                    }
                }
        }


        // On a fresh start tab1 is selected and shown. After recreation the fragment manager
        // restores the fragments itself, and createFragment has already reused them.
        if (savedInstanceState == null) {
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).apply {
                selectedItemId = R.id.tab1
                showFragment(R.id.tab1)
            }
        }
    }

    private fun initLocation() {
        //初始化

        mLocationClient = AMapLocationClient(applicationContext)
        mLocationOption = getDefaultOption()

        mLocationClient.setLocationOption(mLocationOption)

        mLocationClient.setLocationListener(this)
    }

    /**
     * Reuses a fragment of the same class that the fragment manager already holds, for example one
     * restored after rotation, so the tab is not added twice. Otherwise it builds a new one. Any
     * class outside the four tabs throws IllegalArgumentException.
     */
    private fun createFragment(clazz: Class<out Fragment>): Fragment {
        val fragment = supportFragmentManager.fragments.firstOrNull { it.javaClass == clazz }
        return fragment ?: when (clazz) {
            KanbanFragment::class.java -> KanbanFragment.newInstance()
            DaiDealEmFragment::class.java -> DaiDealEmFragment.newInstance()
            WeeklyFragment::class.java -> WeeklyFragment.newInstance()
            MineFragment::class.java -> MineFragment.newInstance()
            else -> throw IllegalArgumentException("argument ${clazz.simpleName} is illegal")
        }
    }

    /**
     * Hides whichever tab fragment is visible, then adds the target on first use or shows it
     * afterwards. Fragments stay added once shown, so switching tabs keeps their state. For
     * example, going from tab1 to tab3 the first time hides tab1 and adds tab3 into
     * R.id.mainFragment.
     */
    private fun showFragment(menuItemId: Int) {
        val fm = supportFragmentManager
        // Restricting the search to values of the map keeps fragments other than the tabs from
        // being hidden.
        val f = fm.fragments.firstOrNull { it.isVisible && it in fragments.values }
        val fragmentToShow = fragments[menuItemId]
        fm.beginTransaction().apply {
            if (f != null && f.isVisible) hide(f)
            if (fragmentToShow != null) {
                if (!fragmentToShow.isAdded) {
                    add(R.id.mainFragment, fragmentToShow)
                } else {
                    show(fragmentToShow)
                }
            }
        }.commit()
    }

    /**
     * Builds continuous high-accuracy updates that prefer GPS: a 2000 ms interval, a 30000 ms
     * network timeout, reverse-geocoded addresses, Wi-Fi scanning and cached fixes, with sensors
     * off.
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        mOption.locationMode =
            AMapLocationMode.Hight_Accuracy//可选，设置定位模式
        mOption.isGpsFirst = true//可选，设置是否gps优先
        mOption.httpTimeOut = 30000//可选，设置网络请求超时时间
        mOption.interval = 2000//可选，设置定位间隔
        mOption.isNeedAddress = true//可选，设置是否返回逆地理地址信息
        mOption.isOnceLocation = false//可选，设置是否单次定位
        mOption.isOnceLocationLatest = false//可选，设置是否等待wifi刷新
        // The protocol is set through a static call on the option class, not on mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP)//可选， 设置网络请求的协议
        mOption.isSensorEnable = false//可选，设置是否使用传感器
        mOption.isWifiScan =
            true //可选，设置是否开启wifi扫描
        mOption.isLocationCacheEnable = true //可选，设置是否使用缓存定位
        return mOption
    }

    /**
     * Listens on the local broadcast manager for "action_init" and answers it with a toast. Only
     * broadcasts sent through LocalBroadcastManager inside this app reach it.
     */
    private fun initReceiver() {
        val receiver = MyReceiver()
        val filter = IntentFilter()
        filter.addAction("action_init")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
    }

    /**
     * Starts the push library, then tries once after 3000 ms to register the logged-in user's id
     * as the alias and log in.
     */
    private fun initPush() {
        PushControl.init(
            false,
            App.getInstance(), false,
            false, true
        )
        // TimerTask runs on the Timer's own thread, not the main thread. If no user info is stored
        // when it fires, push login is skipped and the task does not run again.
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                if (UserInfoStore.getUserInfo() != null) {
                    Log.e("tag", "用户的id：" + UserInfoStore.getUserInfo()!!.id)
                    PushControl.setAlias(UserInfoStore.getUserInfo()!!.id)
                    PushControl.loginIn()
                }
            }
        }
        Timer().schedule(task, 3000)
    }

    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.equals("action_init", action)) {
                App.getInstance().showToast("初始化成功")
            }
        }
    }

    /**
     * Builds a non-cancelable prompt for denied permissions. Each setMessage call replaces the
     * previous text, so the last denied item in the list decides the message. "去开启" opens the
     * settings page and "取消" closes this activity.
     */
    fun showPermissionsDialog(context: Context?, deniedList: List<String>) {
        val builder = AlertDialog.Builder(
            context
        )

        builder.setTitle("友情提示")
        for (item in deniedList) {
            when (item) {
                "ACCESS_FINE_LOCATION" -> builder.setMessage(
                    "您目前没有相机权限,前往权限设置页面手动开启，否则将影响使用！"

                )
                "ACCESS_COARSE_LOCATION" -> builder.setMessage(
                    "您目前没有定位权限,前往权限设置页面手动开启，否则将影响使用！"

                )
                "CAMERA" -> builder.setMessage(
                    "您目前没有相机权限,前往权限设置页面手动开启，否则将影响使用！"

                )
                "WRITE_EXTERNAL_STORAGE" -> builder.setMessage(
                    "您目前没有文件存取权限,前往权限设置页面手动开启，否则将影响使用！"

                )
                "ACCESS_BACKGROUND_LOCATION" -> builder.setMessage(
                    "您目前没有后台定位的权限,前往权限设置页面手动开启，否则将影响使用！"

                )
                else -> builder.setMessage(
                    "您目前没有存取和定位等必要权限,前往权限设置页面手动开启，否则将影响使用！"

                )
            }
        }
        builder.setPositiveButton("去开启",
            DialogInterface.OnClickListener { dialog, which ->
                simpleSetting(context!!)
            })
            .setNegativeButton("取消") { dialog, which ->
                this@ProvincialLevelActivity.finish()
            }
        // show() builds and displays the dialog in one step, and returns it so the outside-touch
        // setting can be applied.
        val dialog = builder.show()
        //设置点击dialog外部不消失
        dialog.setCanceledOnTouchOutside(false)
    }

    /**
     * On API 9 and above this opens this package's app-details settings page; the other branch
     * targets the older installed-app-details screen. If starting either screen throws, the
     * general settings screen is opened instead. FLAG_ACTIVITY_NEW_TASK lets this start from a
     * context that is not an activity.
     */
    fun simpleSetting(context: Context) {
        val intent = Intent()
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= 9) {
                Log.e("AppSettings", "APPLICATION_DETAILS_SETTINGS")
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", context.packageName, null)
            } else if (Build.VERSION.SDK_INT <= 8) {
                intent.action = Intent.ACTION_VIEW
                intent.setClassName(
                    "com.android.settings",
                    "com.android.settings.InstalledAppDetails"
                )
                intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("AppSettings", e.localizedMessage)
            //如果上面的代码不起作用的话，那么就只有跳转到设置页面了
            context.startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }

    //GPS定位
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // A null callback is ignored. For error code 12 only a toast is shown, chosen by whether
        // GpsUtils.isOPen reports location on, and the fix is logged. Every other code, including
        // 0, posts the whole AMapLocation on the "location" event bus for the fragments.
        if (null != aMapLocation) {
            val mPinYinCity: String?
            val errorCode = aMapLocation.errorCode
            mPinYinCity = aMapLocation.city //获取城市
            // The service check only feeds the log line below and does not change what happens
            // next.
            val isLocation =
                isServiceRunning("com.amap.api.location.APSService")
            Log.e("tag", "=====com.amap.api.location.APSService======$isLocation")
            if (errorCode==12) {
                if (GpsUtils.isOPen(this)) {
                    App.getInstance().showToast("请检查定位按钮是否开启！")
                }else{
                    App.getInstance().showToast("缺少定位权限！")
                }
                Log.e(
                    "tag",
                    "====location.latitude==code==12===" + aMapLocation.latitude + "====location.longitude======" + aMapLocation.longitude + "==code==" + errorCode + "=RandUtils.sHA1(this)=" + RandUtils.sHA1(
                        this
                    )
                )

            } else {
                LiveEventBus.get<AMapLocation>("location").post(aMapLocation)
                Log.e(
                    "tag",
                    "====location.latitude=====" + aMapLocation.latitude + "====location.longitude======" + aMapLocation.longitude + "==code==" + errorCode + "=RandUtils.sHA1(this)=" + RandUtils.sHA1(
                        this
                    )
                )
            }


        }
    }

    /**
     * Exits only when two presses come less than 2000 ms apart. For example, a press at 10000 ms
     * shows the toast and stores 10000. A press at 11500 ms gives 1500 < 2000 and exits, but a
     * press at 12500 ms gives 2500, so the toast shows again.
     */
    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - previousTimeMillis < 2000) {
            super.onBackPressed()
            return
        }
        // 第一次按返回键
        showToast(R.string.press_again_to_exit)
        previousTimeMillis = currentTimeMillis
    }

    /**
     * Asks for up to Int.MAX_VALUE running services and returns true on the first exact class-name
     * match, or false when the list holds no match.
     */
    private fun isServiceRunning(serviceName: String): Boolean {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val serviceList = activityManager.getRunningServices(Int.MAX_VALUE)
        for (serviceInfo in serviceList) {
            val mName = serviceInfo.service.className
            if (serviceName == mName) {
                return true
            }
        }
        return false
    }

    override fun observe() {
        super.observe()
        // Below availableVersion the update is forced; below lastVersion it is offered.
        mViewModel.versionCodeLive.observe(this) {
            val versionName = ApkUtil.getVersionName(this)!!
            // A current version below availableVersion forces the upgrade, and one below only
            // lastVersion makes it optional. For example, with current 1.2, available 1.3 and last
            // 1.5, forced is true and 1.3 is offered. With current 1.4, forced is false and 1.5 is
            // offered.
            val forced = compareVersion(versionName, it.availableVersion) < 0
            if (forced || compareVersion(versionName, it.lastVersion) < 0) {
                // The optional update offers the latest version.
                val version = if (forced) it.availableVersion else it.lastVersion
                val updateConfiguration = UpdateConfiguration()
                    .setEnableLog(true)
                    .setJumpInstallPage(true)
                    .setDialogImage(R.drawable.ic_upload_bg)
                    .setDialogButtonColor(Color.parseColor("#009FE8"))
                    .setDialogButtonTextColor(Color.WHITE)
                    .setShowNotification(true)
                    .setShowBgdToast(false)
                    .setForcedUpgrade(forced)
                    .setButtonClickListener(this)
                // The APK name, version code and version name all come from the chosen version
                // string, so a forced update downloads availableVersion and not lastVersion.
                DownloadManager.getInstance(this)
                    .setApkName("云安卫士v$version.apk")
                    .setConfiguration(updateConfiguration)
                    .setApkUrl(it.apkUrl)
                    .setApkDescription(it.content)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setApkVersionCode(versionCodeOf(version))
                    .setApkVersionName(version)
                    .download()
            }
        }
    }


    override fun onDestroy() {
        // The client exists only if permissions were granted, so it is stopped and destroyed only
        // when initialized, before the superclass tears the activity down.
        if (this::mLocationClient.isInitialized) {
            mLocationClient.stopLocation()
            mLocationClient.onDestroy()
        }
        super.onDestroy()
    }

    override fun onButtonClick(id: Int) {

    }
}
