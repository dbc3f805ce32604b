/*
 * Runs the login screen: on creation and on every restart it requests storage, camera and location
 * permissions, and once all are granted it starts continuous location updates and asks the view
 * model for version info. A role flag persisted in preferences (0 or 1) picks between the
 * school-level and provincial layouts. The login-result observer reads the same flag back to
 * choose the next screen. The login button does not send credentials from here; it serializes them
 * into UsersBean JSON and passes them to the school-choosing screen, and a true loginResult from
 * the view model completes the flow. Location fixes are republished on the event bus under
 * "location", and version info drives a forced or optional in-app APK download.
 */
package com.lorrero.android.safecompus.ui.login

import android.Manifest
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.rxLifeScope

import cc.shinichi.library.tool.ui.ToastUtil

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.listener.OnButtonClickListener
import com.azhon.appupdate.manager.DownloadManager
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.permissionx.guolindev.PermissionX
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.SelectSchoolsBean
import com.lorrero.android.safecompus.model.bean.UsersBean
import com.lorrero.android.safecompus.model.store.UserOrganizationStore
import com.lorrero.android.safecompus.model.store.UserSchoolStore
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.main.ProvincialLevelActivity
import com.lorrero.android.safecompus.ui.register.RegisterActivity
import com.lorrero.android.safecompus.ui.selcetschool.SelectSchoolsActivity
import com.lorrero.android.safecompus.ui.selectchooseschool.SelectChooseSchoolActivity
import com.lorrero.android.safecompus.utils.compareVersion
import com.lorrero.android.safecompus.utils.versionCodeOf
import com.lorrero.android.safecompus.utils.GpsUtils
import com.lorrero.android.safecompus.utils.RandUtils
import com.lorrero.android.safecompus.utils.TimerUnit
import com.evrofen.pushlib.PushControl

import kotlinx.android.synthetic.main.activity_login.*

import java.util.Timer
import java.util.TimerTask

/**
 * The activity serves as its own location listener, registered in initLocation. It is also the
 * update dialog's button listener, passed to both UpdateConfiguration builders in observe.
 */
class LoginActivity : BaseVmActivity<LoginViewModel>(), AMapLocationListener,OnButtonClickListener {
    override fun layoutRes(): Int {
        return R.layout.activity_login
    }
    /**
     * Created only by initLocation, which runs after all permissions are granted; onDestroy and
     * initLocation check isInitialized because a denied request leaves it unset.
     */
    lateinit  var mLocationClient: AMapLocationClient
    lateinit  var mLocationOption: AMapLocationClientOption
    private var timer: TimerUnit? = null
    /**
     * Time of the last back press that showed the exit toast; it stays 0 until the first press, so
     * the first press always shows the toast.
     */
    private var previousTimeMillis: Long = 0
    /**
     * True while the password is masked; the eye icon handler flips it on each tap.
     */
    var isHideFirst = true

    /**
     * Two presses within 2000 ms leave the screen. A press at 10000 ms stores that time and shows
     * the toast; a press at 11500 ms gives 1500, which is under 2000, so super is called. Presses
     * exactly 2000 ms apart show the toast again.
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
    override fun viewModelClass(): Class<LoginViewModel> = LoginViewModel::class.java
    /**
     * 0 selects the school-level login and 1 the provincial one; it is set from preferences in
     * initView, flipped by tvSelectLoginRole and read by the login-result observer.
     */
    private var type = 0
    /**
     * Holds the school or organization loaded from the stores in initView; when both are stored,
     * the organization wins because it is assigned second.
     */
    private var selectSchoolBean:SelectSchoolsBean?=null
    override fun initView() {
        // ACCESS_BACKGROUND_LOCATION exists from Android Q (API 29), so it is requested only
        // there; otherwise both branches ask for the same five permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PermissionX.init(this).permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    )
                        .request { allGranted, grantedList, deniedList ->
                            if (allGranted) {
                                // Only this Q branch checks whether location is switched on; when
                                // it is off, location stays unstarted but the version check below
                                // still runs.
                                val isOpen = GpsUtils.isOPen(this)
                                if (isOpen) {
                                    // initLocation must come first, since calling startLocation on
                                    // the lateinit client before it is created would throw.
                                    initLocation()
                                    mLocationClient.startLocation()
                                } else {
                                    ToastUtil.getInstance()._short(this, "请开启定位按钮后重试！")
                                }
                                mViewModel.getVersionToDownLoad()
                            } else {
                                // Any denied permission leads to the settings dialog instead of
                                // starting location or the version check.
                                showPermissionsDialog(this,deniedList)
                            }
                        }
                }else{
                    PermissionX.init(this).permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                        .request { allGranted, grantedList, deniedList ->
                            if (allGranted) {
                                initLocation()
                                mLocationClient.startLocation()
                                mViewModel.getVersionToDownLoad()
                            } else {
                                showPermissionsDialog(this,deniedList)
                            }
                        }
                }


        // These observers are bound to this activity's lifecycle and fill the account and password
        // whenever another screen posts on these keys; null posts are ignored.
        LiveEventBus.get(User_Name,String::class.java).observe(this, Observer {
            if (it!=null)
                etPhone.setText(it)
        })
        LiveEventBus.get(User_Password,String::class.java).observe(this, Observer {
            if (it!=null)
                etSecrate.setText(it)
        })
        // After a registration the login opens with the account and password
        intent.getStringExtra(User_Name)?.let { etPhone.setText(it) }
        intent.getStringExtra(User_Password)?.let { etSecrate.setText(it) }
        // Role persisted by earlier toggles or logins; it is 0 when nothing is stored, so a first
        // launch opens the school-level layout.
        val userRoles =
            getSpValue(UserRoles, App.instance, UserRoles, 0)
        if (userRoles==0){
            type = 0
            tvSelectLoginRole.text = "使用省级账号登录"
            rlTopType.setBackgroundDrawable(App.instance.getDrawable(R.drawable.ic_login_top))
            tvTopTypeName.text = "云安卫士"
        }else{
            type = 1
            tvSelectLoginRole.text = "使用校级账号登录"
            tvTopTypeName.text = "云安卫士-省级"
            rlTopType.setBackgroundDrawable(App.instance.getDrawable(R.drawable.ic_sj_top_bg))
        }

        tvLoginLayer.setOnClickListener{
            ActivityHelper.start(LoginSelectLayerActivity::class.java)
        }
        llToSelSchool.setOnClickListener{
            // SelectSchoolsActivity receives role 0 for schools and role 1 for organizations (next
            // handler), with its title under UserRolesTopName.
            ActivityHelper.start(SelectSchoolsActivity::class.java, mapOf(UserRoles to 0, UserRolesTopName to "选择学校"))
        }
        llOuterSlOrganization.setOnClickListener{
            ActivityHelper.start(SelectSchoolsActivity::class.java, mapOf(UserRoles to 1, UserRolesTopName to "选择组织"))
        }
        tvLoginHasRead.setOnClickListener{
            // Tapping the agreement text only ticks the box; it never unticks it.
            cbLogin.isChecked = true
        }
        ivClose.setOnClickListener{
            // Only the stored school is cleared; this handler leaves the shown name and logo as
            // they are.
            UserSchoolStore.userSchool = null
        }
        tvSelectLoginRole.setOnClickListener{
            // Each tap flips type between 0 and 1 and writes the new value to preferences at once,
            // so the choice survives a restart even without a login. Both picker rows are hidden
            // in either direction.
            if (type==0) {
                rlTopType.setBackgroundDrawable(App.instance.getDrawable(R.drawable.ic_sj_top_bg))
                tvTopTypeName.text = "云安卫士-省级"
                tvSelectLoginRole.text = "使用校级账号登录"
                llOuterSlSchool.visibility = View.GONE
                llOuterSlOrganization.visibility  =  View.GONE
                putSpValue(
                    UserRoles,
                    App.instance,
                    UserRoles,
                    1
                )
                type = 1
            }else{
                tvTopTypeName.text = "云安卫士"
                rlTopType.setBackgroundDrawable(App.instance.getDrawable(R.drawable.ic_login_top))
                llOuterSlSchool.visibility = View.GONE
                tvSelectLoginRole.text = "使用省级账号登录"
                llOuterSlSchool.visibility = View.GONE
                llOuterSlOrganization.visibility  =  View.GONE
                putSpValue(
                    UserRoles,
                    App.instance,
                    UserRoles,
                    0
                )
                type = 0
            }
        }
        // The login method leaves type, the chosen role, as it is.
        tvToMessageCode.setOnClickListener{
            // Switching to code login clears the typed password, and switching back clears the
            // code, so only the visible mode's input keeps text.
            etSecrate.setText("")
            llLoginByMessageCode.visibility = View.VISIBLE
            llLoginBySecrate.visibility = View.GONE
        }
        tvToSerate.setOnClickListener{
            etCode.setText("")
            llLoginByMessageCode.visibility = View.GONE
            llLoginBySecrate.visibility = View.VISIBLE
        }
        llGoRegister.setOnClickListener{
            ActivityHelper.start(RegisterActivity::class.java)
        }

        ivIsShowSecrate.setOnClickListener{
            // When isHideFirst is true the text is masked; a tap shows plain text through
            // HideReturnsTransformationMethod, and the next tap masks it again.
            if (isHideFirst) {
                ivIsShowSecrate.setImageResource(R.mipmap.ic_open_eyes)
                //设置EditText文本为可见的
                etSecrate.transformationMethod = HideReturnsTransformationMethod.getInstance()
                isHideFirst = false
            } else {
                ivIsShowSecrate.setImageResource(R.mipmap.ic_close_eyes)
                //设置EditText文本为隐藏的
                etSecrate.transformationMethod = PasswordTransformationMethod.getInstance()
                isHideFirst = true
            }
            // Setting the selection to the text length keeps the cursor after the last character
            // once the transformation changes.
            val index = etSecrate.text.length
            etSecrate.setSelection(index) // 设置光标位置
        }
        // Checks run in order: empty account, then empty password, then the agreement box; each
        // failure shows a toast and stops. The code field is read, but both role branches require
        // the password.
        tvLogin.setOnClickListener{
            val phone = etPhone.text.toString()
            val secrate = etSecrate.text.toString()
            val code = etCode.text.toString()
            if (phone.isEmpty()) {
                App.instance.showToast(getString(R.string.account_can_not_be_empty))
            } else if (type == 0) {
                if (secrate.isEmpty()) {
                    App.instance.showToast(getString(R.string.password_can_not_be_empty))
                }else{
                    if (cbLogin.isChecked) {
                        // Credentials travel to SelectChooseSchoolActivity as UsersBean JSON under
                        // the "userInfor" extra, together with the picker title.
                        val userBean = UsersBean(phone, secrate)
                        ActivityHelper.start(
                            SelectChooseSchoolActivity::class.java,
                            mapOf(
                                "userInfor" to Gson().toJson(userBean),
                                "user_roles_top_name" to "选择学校"
                            )
                        )
                    } else {
                        App.instance.showToast("请先同意服务条款和用户协议！")
                    }
                }

            }else if (type == 1){
                if (secrate.isEmpty()) {
                    App.instance.showToast(getString(R.string.password_can_not_be_empty))
                }else{
                    if (cbLogin.isChecked) {
                        // The provincial branch starts the same screen with the same extras as
                        // type 0.
                        val userBean = UsersBean(phone, secrate)
                        ActivityHelper.start(
                            SelectChooseSchoolActivity::class.java,
                            mapOf(
                                "userInfor" to Gson().toJson(userBean),
                                "user_roles_top_name" to "选择学校"
                            )
                        )
                    } else {
                        App.instance.showToast("请先同意服务条款和用户协议！")
                    }
                }

            }
        }

        // Appending "" turns a null version name into the text "null" rather than failing.
        tvVersionNum.text = getVersionName(this)+""

        // A school saved by the picker is shown with its logo; the placeholder image covers both
        // loading and failed loads.
        if (UserSchoolStore.userSchool!=null){
            val userSchool = UserSchoolStore.userSchool
            selectSchoolBean = userSchool
            etSchoolName.text = userSchool!!.name
            ivLoginSchoolLogo.loadImage(
                context = App.instance.applicationContext,
                url = userSchool.logoUrl, options = ImageOptions().apply {
                    placeholder = R.mipmap.ic_select_school
                    error = R.mipmap.ic_select_school
                })
        }

        // This block runs after the school block, so when both are stored, selectSchoolBean ends
        // up as the organization.
        if (UserOrganizationStore.userOrganization!=null){
            val userOrganization = UserOrganizationStore.userOrganization
            selectSchoolBean = userOrganization
            etOrganizationName.text = userOrganization!!.name
            ivLoginOrganizationLogo.loadImage(
                context = App.instance.applicationContext,
                url = userOrganization.logoUrl, options = ImageOptions().apply {
                    placeholder = R.mipmap.ic_select_school
                    error = R.mipmap.ic_select_school
                })
        }
        // Lets the user repeat the version check; the result arrives through versionCodeLive in
        // observe.
        rlGetVertion.setOnClickListener {
            mViewModel.getVersionToDownLoad()
        }
    }

    /**
     * Each return from another activity, including the settings page opened by the permission
     * dialog, repeats the permission request. Permissions granted there therefore start location
     * without reopening the screen.
     */
    override fun onRestart() {
        super.onRestart()
        Log.e("tag","====onRestart()=====")
        // Unlike initView, this Q branch starts location without checking whether location is
        // switched on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionX.init(this).permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        // initLocation destroys any earlier client first, so repeated restarts
                        // replace the client instead of adding another.
                        initLocation()
                        mLocationClient.startLocation()
                        mViewModel.getVersionToDownLoad()
                    } else {
                        showPermissionsDialog(this,deniedList)
                    }
                }
        }else{
            PermissionX.init(this).permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        initLocation()
                        mLocationClient.startLocation()
                        mViewModel.getVersionToDownLoad()
                    } else {
                        showPermissionsDialog(this,deniedList)
                    }
                }
        }
    }

    /**
     * setMessage replaces the previous message, so with several denied permissions the dialog
     * shows the text for the last entry in deniedList; permission names not listed get the general
     * text.
     */
    fun showPermissionsDialog(context: Context?, deniedList: List<String>) {
        var builder = AlertDialog.Builder(context)
        builder.setTitle("友情提示")
        for (it in deniedList){
            when(it){
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> builder.setMessage("您目前没有文件存取权限,前往权限设置页面手动开启，否则将影响使用！")
                Manifest.permission.CAMERA ->builder.setMessage("您目前没有相机权限,前往权限设置页面手动开启，否则将影响使用！")
                Manifest.permission.ACCESS_FINE_LOCATION -> builder.setMessage("您目前没有相机权限,前往权限设置页面手动开启，否则将影响使用！")
                Manifest.permission.ACCESS_COARSE_LOCATION -> builder.setMessage("您目前没有定位权限,前往权限设置页面手动开启，否则将影响使用！")
                Manifest.permission.ACCESS_BACKGROUND_LOCATION ->builder.setMessage("您目前没有后台定位的权限,前往权限设置页面手动开启，否则将影响使用！")
                else ->builder.setMessage("您目前没有存取和定位等必要权限,前往权限设置页面手动开启，否则将影响使用！")
            }
        }

        // The positive button opens the app's settings page; the negative button closes the login
        // screen.
        builder.setPositiveButton("去开启") { dialog, which ->
            //跳转到app的应用信息界面,进而开启所需权限
            simpleSetting(context!!)
        }.setNegativeButton("取消") { dialog, which ->
            finish()
        }
        // Touches outside the dialog do not dismiss it, so the user picks a button or presses
        // back.
        builder.show().setCanceledOnTouchOutside(false)
    }
    /**
     * Opens this package's application details page; if starting that intent throws, the general
     * settings screen opens instead.
     */
    fun simpleSetting(context: Context) {
        var intent = Intent()
        try {
            // NEW_TASK lets the start succeed even when the given context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The two conditions cover every SDK level, so from API 9 on the package-details
            // branch is always taken.
            if (Build.VERSION.SDK_INT >= 9) {
                Log.e("HLQ_Struggle", "APPLICATION_DETAILS_SETTINGS")
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", context.packageName, null)

            } else if (Build.VERSION.SDK_INT <= 8) {
                intent.action = Intent.ACTION_VIEW
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
                intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("HLQ_Struggle", e.localizedMessage)
            val intent = Intent(Settings.ACTION_SETTINGS)
            context.startActivity(intent)
        }

    }
    /**
     * Stops and destroys any existing client, then builds a new one on the application context
     * with the default options and this activity as listener. startLocation is left to the caller.
     */
    fun initLocation() {
        if (::mLocationClient.isInitialized) {
            mLocationClient.stopLocation()
            mLocationClient.onDestroy()
        }
        mLocationClient = AMapLocationClient(applicationContext)
        mLocationOption = getDefaultOption()
//设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
// 设置定位监听
        mLocationClient.setLocationListener(this)
    }

    /**
     * Location updates are stopped before super.onDestroy so the client does not keep calling back
     * into a finished activity.
     */
    override fun onDestroy() {
        if (::mLocationClient.isInitialized) {
            mLocationClient.stopLocation()
            mLocationClient.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * Builds continuous high-accuracy updates every 2000 ms with addresses, GPS preferred, a 30000
     * ms network timeout and cached fixes allowed.
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy) //设置定位模式为高精度
        mOption.isGpsFirst = true //设置gps优先
        mOption.httpTimeOut = 30000 //设置网络请求超时时间
        mOption.interval = 2000 //设置定位间隔
        mOption.isNeedAddress = true //设置返回逆地理地址信息
        mOption.isOnceLocation = false //设置为持续定位
        mOption.isOnceLocationLatest =
            false //设置不等待wifi刷新
        // setLocationProtocol is called on the class, not on mOption, so the protocol setting is
        // not limited to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS) //设置定位请求协议为HTTPS
        mOption.isSensorEnable = false //设置不使用传感器
        mOption.isWifiScan = true //设置开启wifi扫描
        mOption.isLocationCacheEnable = true //设置使用缓存定位
        return mOption
    }
    private fun getLofinCode(phoneNum:String) {
        rxLifeScope.launch {
            Log.e("tag", "====getLofinCode=====")
        }
    }
    override fun initImmersionBar() {
        // statusBarDarkFont 设置状态栏字体是否为深色
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).statusBarDarkFont(false).init()
    }
    /**
     * Registers the view model observers: loginResult completes a successful login and
     * versionCodeLive triggers update downloads.
     */
    override fun observe() {
        super.observe()
        mViewModel.submitting.observe(this, Observer { })
        // On a true result, push is started, the role in type is persisted, the matching home
        // screen opens and this activity is finished; a false result does nothing here.
        mViewModel.loginResult.observe(this) { result ->
            if (result) {
                initPush()
                if (type==0){
                    putSpValue(
                        UserRoles,
                        App.instance,
                        UserRoles,
                        0
                    )
                    ActivityHelper.start( MainActivity::class.java)
                    ActivityHelper.finish( LoginActivity::class.java)
                }else{
                    putSpValue(
                        UserRoles,
                        App.instance,
                        UserRoles,
                        1
                    )
                    ActivityHelper.start(ProvincialLevelActivity::class.java)
                    ActivityHelper.finish( LoginActivity::class.java)
                }

            }
        }
        // The installed version name is compared first with availableVersion and then with
        // lastVersion through compareVersion. Below availableVersion starts a forced download;
        // otherwise, below lastVersion starts an optional one; otherwise nothing happens.
        mViewModel.versionCodeLive.observe(this) {
            val versionName = getVersionName(this)
            Log.e("tag", "versionCode====" + getVersionCode()+"versionName==="+versionName)
            Log.e("tag", "===== versionName!!.compareTo(versionCodeBean.availableVersion)===="+ versionName!!
                .compareTo(it.availableVersion))
            Log.e("tag", "=====(versionName!!.compareTo(versionCodeBean.lastVersion)" + versionName!!
                .compareTo(it.lastVersion))
            // In the forced case the APK file name, version code and version name all come from
            // availableVersion.
            if (compareVersion(versionName, it!!.availableVersion) < 0) {
                Log.e("tag", "===== getVersionToDownLoad()====" + it.apkUrl)

                val updateConfiguration = UpdateConfiguration()
                    //输出错误日志
                    .setEnableLog(true)
                    //下载完成自动跳动安装页面
                    .setJumpInstallPage(true)
                    //设置对话框背景图片
                    .setDialogImage(R.drawable.ic_upload_bg)

                    //设置按钮的颜色
                    .setDialogButtonColor(Color.parseColor("#009FE8"))
                    //设置按钮的文字颜色
                    .setDialogButtonTextColor(Color.WHITE)
                    //设置是否显示通知栏进度
                    .setShowNotification(true)
                    //设置是否提示后台下载toast
                    .setShowBgdToast(false)
                    //设置强制更新
                    .setForcedUpgrade(true)
                    //设置对话框按钮的点击监听
                    .setButtonClickListener(this)
                // Both cases configure the shared DownloadManager instance and call download() on
                // it.
                val manager = DownloadManager.getInstance(this)
                manager.setApkName("云安卫士v${it.availableVersion}.apk")
                    .setConfiguration(updateConfiguration)
                    .setApkUrl(it!!.apkUrl)
                    .setApkDescription(it.content)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setApkVersionCode(versionCodeOf(it.availableVersion))
                    .setApkVersionName(it.availableVersion)
                    .download()

            } else if (compareVersion(versionName, it!!.lastVersion) < 0){
                // Uses the same dialog settings as above except setForcedUpgrade(false); the APK
                // is labeled with lastVersion while still using apkUrl.
                val updateConfiguration = UpdateConfiguration()
                    //输出错误日志
                    .setEnableLog(true)
                    //下载完成自动跳动安装页面
                    .setJumpInstallPage(true)
                    //设置对话框背景图片
                    .setDialogImage(R.drawable.ic_upload_bg)

                    //设置按钮的颜色
                    .setDialogButtonColor(Color.parseColor("#009FE8"))
                    //设置按钮的文字颜色
                    .setDialogButtonTextColor(Color.WHITE)
                    //设置是否显示通知栏进度
                    .setShowNotification(true)
                    //设置是否提示后台下载toast
                    .setShowBgdToast(false)
                    //设置非强制更新
                    .setForcedUpgrade(false)
                    //设置对话框按钮的点击监听
                    .setButtonClickListener(this)
                val manager = DownloadManager.getInstance(this)
                manager.setApkName("云安卫士v${it.lastVersion}.apk")
                    .setConfiguration(updateConfiguration)
                    .setApkUrl(it!!.apkUrl)
                    .setApkDescription(it.content)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setApkVersionCode(versionCodeOf(it.lastVersion))
                    .setApkVersionName(it.lastVersion)
                    .download()
            }

        }

    }
    /**
     * 返回版本号
     */
    private fun getVersionCode():Int {
        // 获取包管理器
        val pm = packageManager
        // 获取包信息
        try {
            // Flags 0 request basic package info; the method returns versionCode, or 0 if the
            // package lookup fails.
            val packageInfo = pm.getPackageInfo(packageName, 0)
            // 返回版本号
            return packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return 0
    }
    /**
     * 获取版本名称
     */
    private fun getVersionName(context: Context): String?{
        var pi: PackageInfo? = null
        var versionName: String? = null
        try {
            // When the package is missing, the catch returns the text of Unit.toString(), so
            // callers get a string rather than null.
            pi = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName
            return versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return Unit.toString()
        }
    }
    /**
     * Starts the push library with the shown flags, then schedules a one-shot TimerTask 3000 ms
     * later on a new Timer thread; the task only writes a log line.
     */
    private fun initPush(){
        PushControl.init(false, App.instance, false, false, true)
        val task = object : TimerTask() {
            override fun run() {
                Log.e("tag", "====initPush=====")
            }
        }
        Timer().schedule(task, 3000)
    }


    /**
     * Null locations are ignored. For error code 12 the toast depends on GpsUtils.isOPen: location
     * switched off gives one message, otherwise a missing-permission message. Every other code,
     * success included, posts the location on the "location" bus key for other screens.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        if (location!=null){
            val errorCode = location.errorCode
            location.city
            Log.e("tag","=====com.amap.api.location.APSService======"+isServiceRunning("com.amap.api.location.APSService"))
            if (errorCode == 12) {
                val isOpen = GpsUtils.isOPen(this)
                if (!isOpen){
                    App.instance.showToast("请手动开启定位后重试！")
                }else{
                    App.instance.showToast("缺少定位权限！")
                }
                Log.e("tag","====location.latitude==code==12==="+location.latitude+"====location.longitude======"+location.longitude+"==code=="+
                        location.errorCode+ "=RandUtils.sHA1(this)="+RandUtils.sHA1(this))
            }else{
                LiveEventBus.get<AMapLocation>("location").post(location)
                Log.e("tag","====location.latitude====="+location.latitude+"====location.longitude======"+location.longitude+"==code=="+
                        location.errorCode+"=RandUtils.sHA1(this)="+RandUtils.sHA1(this))
            }

        }

    }

    override fun onButtonClick(id: Int) {

    }
    private var exitTime : Long = 0
    /**
     * Handles the back key's down event itself and returns true, which consumes the event. With
     * exitTime at 0 the first press gives a huge difference and shows the toast. A second press
     * within 2000 ms finishes and calls System.exit(0), ending the whole process. Presses exactly
     * 2000 ms apart also exit, since only differences over 2000 show the toast.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 两秒内再次按返回键直接退出程序
        if (keyCode==KeyEvent.KEYCODE_BACK&&event.action==KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                exitTime = System.currentTimeMillis()
            } else {
                finish()
                System.exit(0)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * 判断服务是否运行在后台
     * @param serviceName 服务的全路径
     * @return true 在运行 false 服务停止
     */
    private fun isServiceRunning( serviceName:String):Boolean{
        // Scans the running-service list for a class name equal to serviceName and stops at the
        // first match; it returns false when nothing matches or the list is empty.
        var isRunning = false
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE asks for the list without a practical cap on its length.
        val serviceList = activityManager.getRunningServices(Integer.MAX_VALUE)
        for (i in serviceList.indices) {
            if (serviceName == serviceList[i].service.className) {
                isRunning = true
                break
            }
        }
        return isRunning
    }
    /**
     * Keys shared with other screens. User_Name and User_Password are both LiveEventBus keys and
     * intent extra names. UserRoles is passed twice to getSpValue and putSpValue and is also an
     * extra for SelectSchoolsActivity. UserRolesTopName's value matches the literal the login
     * button uses for the title extra.
     */
    companion object{
        const val User_Name: String = "user_name"
        const val User_Password: String = "user_passWord"
        const val UserRoles: String = "user_roles"
        const val UserRolesTopName: String = "user_roles_top_name"

    }
}
