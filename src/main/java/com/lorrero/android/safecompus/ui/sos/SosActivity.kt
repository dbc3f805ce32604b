/*
 * Runs an SOS screen that keeps reporting the device's position and lets the user cancel the
 * alert. onCreate wires the title bar, builds and starts an AMap location client with this
 * activity as listener, attaches the long-press cancel button and asks the view model for the
 * notice content. Each usable fix updates the shared currentAddress, currentLongitude and
 * currentLatitude fields and, while isSavaed is true, uploads them with status 1. Either confirm
 * dialog uploads status 3 and clears isSavaed. That stops location on the next fix and makes the
 * isHelpLiveData observer finish the activity instead of toasting.
 */
package com.lorrero.android.safecompus.ui.sos

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.ext.toast
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import com.obtenia.webviewlibrary.X5WebView
import io.reactivex.disposables.Disposable

class SosActivity : BaseVmActivity<SosViewModel>(), AMapLocationListener {

    //声明mLocationOption
    lateinit var mLocationOption: AMapLocationClientOption
    lateinit var mLocationClient: AMapLocationClient
    /**
     * Holds the last reverse-geocoded address. It is overwritten on every non-null callback, even
     * one whose coordinates are rejected, so it may be null when coordinates are set.
     */
    var currentAddress: String? = null
    /**
     * Both coordinates are kept as strings because uploadSosInfor takes them that way. They stay
     * null until a fix with non-zero latitude and longitude arrives.
     */
    var currentLongitude: String? = null
    var currentLatitude: String? = null
    /**
     * True while the SOS is active. Both confirm dialogs clear it, and nothing here sets it back.
     * It gates both the periodic uploads and the success toast.
     */
    var isSavaed = true
    private var mdDisposable: Disposable? = null

    override fun viewModelClass(): Class<SosViewModel> = SosViewModel::class.java

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
        }.init()
    }

    /**
     * initLocation must run before startLocation because mLocationClient is lateinit. The em_id
     * extra is force-unwrapped, so starting this screen without it throws a NullPointerException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        initLocation()
        mLocationClient.startLocation()

        onClick()

        val mIMId = intent.getStringExtra("em_id")!!

        //一条一条消息
        mViewModel.getNoticSingleeData(mIMId)
    }

    /**
     * Only a long press opens the cancel dialog, so a normal tap on this button does nothing.
     */
    private fun onClick() {
        findViewById<TextView>(R.id.tvDetailsOneButHelp).setOnLongClickListener(object : View.OnLongClickListener{

            override fun onLongClick(v: View?): Boolean {
                XPopup.Builder(this@SosActivity).hasNavigationBar(true).asConfirm("提示", "确认自身误报或已获救?", "取消", "确认", object : OnConfirmListener{
                    override fun onConfirm() {

                        val mIMId = intent.getStringExtra("em_id")!!

                        // The three location fields are non-null only after a valid fix has
                        // arrived; confirming before that sends them as empty strings.
                        mViewModel.uploadSosInfor(mIMId,3,currentAddress ?: "",currentLongitude ?: "",currentLatitude ?: "")

                        // Clearing this also suppresses the success toast for any later
                        // isHelpLiveData value; that value closes the screen instead.
                        isSavaed = false;
                    }

                }, null, false).show();
               return true
            }
        })
    }

    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.sosTitle).setCenterTitleText("一键求救").let {
            val backIcon: Drawable = resources.getDrawable(R.drawable.ic_comm_back)
            it.setLeftImg(backIcon).setLeftClickListener(object : View.OnClickListener{

                override fun onClick(v: View?) {
                    XPopup.Builder(this@SosActivity).hasNavigationBar(true).asConfirm("提示", "确认自身误报或已获救?", "取消", "确认", object : OnConfirmListener{
                        override fun onConfirm() {
                            val mIMId = intent.getStringExtra("em_id")!!

                            // Same confirm path as the long-press button: status 3 is sent, then
                            // isSavaed is cleared so later fixes stop updating; the screen closes
                            // once it is sent.
                            mViewModel.uploadSosInfor(mIMId,3,currentAddress ?: "",currentLongitude ?: "",currentLatitude ?: "")

                            isSavaed = false;

                        }

                    }, null, false).show();
                }
            })
        }
    }

    /**
     * One client per activity, released in onDestroy. The options from getDefaultOption make it
     * deliver fixes repeatedly rather than once.
     */
    private fun initLocation() {
        //初始化定位
        mLocationClient = AMapLocationClient(this)
        //初始化定位参数
        mLocationOption = getDefaultOption()
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //设置定位监听
        mLocationClient.setLocationListener(this)
    }

    /**
     * The error code is read but not checked, so any non-null location is processed. A fix with
     * latitude or longitude exactly 0.0 only updates the address. For example, with the 15000 ms
     * interval, a valid fix about every 15 seconds triggers one status 1 upload while isSavaed is
     * true.
     */
    override fun onLocationChanged(location: AMapLocation?) {

        if (location != null) {

            val errCode: Int = location.errorCode

            val city: String? = location.city

            currentAddress = location.address;

            if (location.latitude != 0.0 && location.longitude != 0.0) {


                currentLatitude = location.latitude.toString()
                currentLongitude = location.longitude.toString();

                Log.e(
                    "tag", "==uploadSosInfor==location.latitude=====" + location.latitude + "====location.longitude======" + location.longitude
                            + "====location.city====" + city
                )

                if (isSavaed) {
                    // The coordinates were just assigned, so in practice this check fails only
                    // when the callback gave no address.
                    if (currentAddress != null && currentLongitude != null && currentLatitude != null) {

                        val mIMId = intent.getStringExtra("em_id")!!

                        mViewModel.uploadSosInfor(mIMId,1,currentAddress!!,currentLongitude!!,currentLatitude!!)

                    }
                } else {
                    // Location stops on the first valid fix after a confirm rather than at the
                    // confirm itself, so one more callback can still arrive.
                    mLocationClient.stopLocation();
                }


                Log.e(
                    "tag", "==uploadSosInfor==location.latitude=====" + location.latitude + "====location.longitude======" + location.longitude
                            + "====location.city====" + city
                )


            }
        }
    }

    /**
     * 默认的定位参数
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        // Continuous high-accuracy mode with address lookup, so each callback carries an address
        // for the upload.
        val mOption = AMapLocationClientOption()
        mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.isGpsFirst = false//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.httpTimeOut = 30000//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.interval = 15000//可选，设置定位间隔。默认为2秒
        mOption.isNeedAddress = true//可选，设置是否返回逆地理地址信息。默认是true
        mOption.isOnceLocation = false//可选，设置是否单次定位。默认是false
        mOption.isOnceLocationLatest = false//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // This setter is static on AMapLocationClientOption, so it is not stored in mOption and
        // applies to the class as a whole.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.isSensorEnable = false//可选，设置是否使用传感器。默认是false
        mOption.isWifiScan = true //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.isLocationCacheEnable = true //可选，设置是否使用缓存定位，默认为true
        return mOption
    }

    override fun observe() {
        super.observe()

        // A null value hides the web view. Non-null text is loaded as HTML with a null base URL,
        // so relative links in it have no base to resolve against.
        mViewModel.noticeContentLiveData.observe(this, object: Observer<String?>{
            override fun onChanged(t: String?) {
                if (t!= null){
                    findViewById<X5WebView>(R.id.x5NewsDetail).visibility=View.VISIBLE
                    findViewById<X5WebView>(R.id.x5NewsDetail).loadDataWithBaseURL(null,t,"text/html","utf-8",null)
                }else{
                    findViewById<X5WebView>(R.id.x5NewsDetail).visibility=View.GONE

                }
            }

        })



        // Any non-null value counts, whether true or false. Because status 1 uploads repeat, the
        // toast can appear once per upload result while the SOS is active.
        mViewModel.isHelpLiveData.observe(this, object: Observer<Boolean> {
            override fun onChanged(it: Boolean?) {


                // The toast is shown only while the SOS is still active; after a confirm dialog
                // the sent status closes the screen.
                if (it!= null){
                    if (isSavaed){
                        toast("发送求救信号成功！")
                    } else finish()

                }



            }

        })
    }

    override fun layoutRes(): Int = R.layout.activity_sos

    /**
     * Location is stopped before the client is destroyed, and both happen before super.onDestroy,
     * while the client is still usable.
     */
    override fun onDestroy() {
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
        super.onDestroy()
    }
}
