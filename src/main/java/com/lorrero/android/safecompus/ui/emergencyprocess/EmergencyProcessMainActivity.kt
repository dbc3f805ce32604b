/*
 * Runs the screen for an emergency that is in progress, combining a map, a polled chat list, an
 * attachment viewer, a live-stream player and periodic GPS reporting. onCreate wires the views and
 * the map, then asks EmergencyProcessMainViewModel for chat, equipment, stream addresses, contacts
 * and injury counts; the LiveData observers registered in observe() push each result into the
 * adapter, the map, the counters or the player. Fields such as mPullUrl, pushUrl, listLn, camaroId
 * and sendChatCreatTime carry results between observers, click handlers and polling. Several paths
 * force-unwrap IsStartEmStore.getIsStartEm(), so an emergency must already be stored before the
 * screen opens. MapView lifecycle calls are forwarded from the matching activity callbacks, and
 * onDestroy stops both 2-second polls, the player and the location client.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.source.UrlSource
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.bigkoo.pickerview.view.WheelTime
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.ChatAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.wheel.widget.CommonDialog
import com.lorrero.android.safecompus.common.wheel.widget.TextFormatUtil
import com.lorrero.android.safecompus.ext.toast
import com.lorrero.android.safecompus.model.bean.AllEmergencyAttachBean
import com.lorrero.android.safecompus.model.bean.AllEquipmentsBean
import com.lorrero.android.safecompus.model.bean.AllInjuredStatisticBean
import com.lorrero.android.safecompus.model.bean.EmChatBean
import com.lorrero.android.safecompus.model.bean.chat.Message
import com.lorrero.android.safecompus.model.bean.chat.MsgSendStatus
import com.lorrero.android.safecompus.model.bean.chat.MsgType
import com.lorrero.android.safecompus.model.bean.chat.SystemInforMsgBody
import com.lorrero.android.safecompus.model.bean.chat.TextMsgBody
import com.lorrero.android.safecompus.model.store.IsStartEmStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore
import com.lorrero.android.safecompus.ui.emergencyprocess.tuiliu.PushActivity
import com.lorrero.android.safecompus.ui.emergencyresource.map.RegionItem
import com.lorrero.android.safecompus.ui.main.daily.DailyFragment
import com.lorrero.android.safecompus.utils.ChatUiHelper
import com.lorrero.android.safecompus.utils.SoftHideKeyBoardUtil
import com.lorrero.android.safecompus.view.RecordButton
import com.lorrero.android.safecompus.view.StateButton
import com.lorrero.android.safecompus.view.X5ObserWebView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.tencent.smtt.sdk.WebSettings

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * The activity registers itself with the map as the marker-click, my-location and camera-change
 * listener, with the location client as its location listener, and with the stream SurfaceView as
 * its holder callback, so those callbacks further down are driven by those registrations.
 */
class EmergencyProcessMainActivity : BaseVmActivity<EmergencyProcessMainViewModel>(),
    AMap.OnMarkerClickListener, AMapLocationListener, AMap.OnMyLocationChangeListener,
    AMap.OnCameraChangeListener, SurfaceHolder.Callback {

    /**
     * mSenderId and mTargetId are the senderId values that separate the user's own chat rows from
     * other people's rows; mMid and mPushUrl equal the extra keys written as literals when
     * PushActivity is started.
     */
    companion object {
        const val mMid = "mid"
        const val mPushUrl = "PUSHURL"
        const val mSenderId = "right"
        const val mTargetId = "left"
    }

    var map: MapView? = null
    /**
     * Taken from the MapView in onCreate before initMap runs, because initMap and the info-window
     * setup dereference it with !!.
     */
    var aMap: AMap? = null
    var myLocationStyle: MyLocationStyle? = null
    var mLocationOption: AMapLocationClientOption? = null
    var mlocationClient: AMapLocationClient? = null
    var mapLocation: AMapLocation? = null
    /**
     * Assigned in onCreate and again when a video attachment is opened; onResume and onPause use
     * it, so it must be set before the first onResume.
     */
    lateinit var videoPlayer: StandardGSYVideoPlayer
    var ivAudio: ImageView? = null
    /**
     * Created in initPlayer and released and nulled in onDestroy; surface callbacks check for
     * null, so they do nothing once the player is gone.
     */
    private var mAliPlayer: AliPlayer? = null
    /**
     * Holds the snippet of the camera marker the user confirmed in onMarkerClick; toShowWeb and
     * the close-monitor button read it.
     */
    var camaroId: String? = null
    private lateinit var mLiveCamaroAliPlayer: AliPlayer
    /**
     * Created lazily on first use, which is initRecy in onCreate; every chat refresh replaces its
     * whole list.
     */
    private val mAdapter: ChatAdapter by lazy {
        ChatAdapter(this, arrayListOf())
    }
    /**
     * Passed with sendChatCreatTime to every chat request; nothing in this class reassigns it.
     */
    private var sendChatId: String = ""
    /**
     * Updated to the createTime of the last row of each chat result, but a running poll keeps the
     * value it was started with until getChatList is called again.
     */
    private var sendChatCreatTime: String = ""
    /**
     * Replaced by the equipment coordinates whenever a non-empty equipment list arrives; the
     * map-loaded callback frames the camera around these points.
     */
    private var listLn = mutableListOf<LatLng>()
    var isLocation: Boolean = true
    private var mClusterItems: MutableList<RegionItem>? = null
    /**
     * Set to true by startPlay and never set back, so once playback has been attempted an empty
     * address produces the second dialog text in startPull.
     */
    private var isPulling: Boolean = false // 是否正在拉流
    private var mPullUrl: String = "" // 拉流地址
    private var pushUrl: String = "" // 推流地址
    var isShowDiolog = true
    /**
     * Returning a view from getInfoWindow replaces the whole default info window, so
     * getInfoContents returning null has no effect on how markers show.
     */
    private val infoAdapter: AMap.InfoWindowAdapter = object : AMap.InfoWindowAdapter{

        override fun getInfoWindow(marker: Marker): View? {
            return getInfoView(marker)
        }

        override fun getInfoContents(marker: Marker): View? {
            return null
        }

        private fun getInfoView(marker: Marker): View? {
            // 自定义标记窗口的样式
            val view: View =
                View.inflate(this@EmergencyProcessMainActivity, R.layout.pop_marker, null)
            val title = marker.title
            val snippet = marker.snippet
            val position = marker.position
            val tvTypeName: TextView = view.findViewById(R.id.tvTypeName)
            val tvTypeSubName: TextView = view.findViewById(R.id.tvTypeSubName)
            // Camera markers carry the camera id in their snippet (read in onMarkerClick), so they
            // get a fixed label instead of title and snippet.
            if(title != "SXT"){
                tvTypeName.text = title
                tvTypeSubName.text = snippet
            } else {
                tvTypeName.text = "摄像头"
            }
            Log.e("tag", "===Marker===" + title + "     position:" + position.latitude + "   " + position.longitude)
            return view
        }
    }
    private var uuid = ""
    /**
     * Empty until the first successful fix in onLocationChanged; the map-loaded callback checks
     * the length before parsing these strings.
     */
    var longitude = ""
    var latitude = ""

    /**
     * Every observer uses this activity as lifecycle owner, so results are delivered only while it
     * is started and the registrations end when it is destroyed.
     */
    override fun observe() {
        super.observe()

        mViewModel?.run {
            mutableCenterPhoneNumberLiveData.observe(this@EmergencyProcessMainActivity, CallCommandObserver(this@EmergencyProcessMainActivity))

            // A true result opens PushActivity with the current pushUrl and emergency id; pushUrl
            // is only filled when the push-address observer below has fired, so before that it is
            // still its empty initial value.
            mutablerHasLiveLiveData.observe(this@EmergencyProcessMainActivity, Observer {
                it?.let {
                    if (it) { // 可以直播
                        val bean = IsStartEmStore.getIsStartEm()!!
                        ActivityHelper.start(PushActivity::class.java, mapOf(
                                Pair("PUSHURL", pushUrl),
                                Pair("mid", bean.id)
                        ))

                    } else { // 不可以直播
                        this@EmergencyProcessMainActivity.toast("目前已有人在直播，快去观看吧!")
                    }
                }
            })

            isStartEmLive().observe(this@EmergencyProcessMainActivity,ExitObserver(this@EmergencyProcessMainActivity))

            mutableEmergencyContactLiveData.observe(this@EmergencyProcessMainActivity,ContactsObserver(this@EmergencyProcessMainActivity))

            // A non-null pull address is stored and playback starts; startPull raises a dialog
            // instead when the address is empty.
            mutableEmergencyPullUrlIdLiveData.observe(this@EmergencyProcessMainActivity, object :
                    Observer<String> {
                override fun onChanged(t: String?) {
                    Log.e("tag", "===获取到的拉流地址为===${t}")
                    t?.let {
                        mPullUrl = t
                        startPull(mPullUrl)
                    }
                }
            })

            // Turns each EmChatBean into a chat Message: sourceType "1" becomes a system notice,
            // otherwise only messageType 1 becomes a text bubble, and rows of any other
            // messageType are dropped from the list.
            mutableEmergencyChatLiveData.observe(
                this@EmergencyProcessMainActivity, object : Observer<List<EmChatBean>> {
                    override fun onChanged(t: List<EmChatBean>?) {
                        Log.e("tag", "====mutableEmergencyChatLiveData====" + t!!.size)
                        if (t.size != 0) {
                            // The timestamp of the last row is kept for the next restart of
                            // polling through the chat-id observer.
                            sendChatCreatTime = t.get(t.size-1).createTime
                            val listMsg = arrayListOf<Message>()
                            Log.e("tag", "====mutableEmergencyChatLiveData====" + t.size)
                            for (i in t.indices) {
                                if (t.get(i).sourceType == "1"){
                                    var mMessgae =
                                        getBaseSendMessage(MsgType.SYSTEMINFOR, t.get(i).id)
                                    val textbody = SystemInforMsgBody()
                                    textbody.message = t.get(i).message
                                    textbody.messageId = t.get(i).id
                                    mMessgae.body = textbody
                                    mMessgae.sentStatus = MsgSendStatus.SENT
                                    listMsg.add(mMessgae)
                                } else {
                                    if (t.get(i).messageType == 1) { // 文本消息
                                        // isMe == 1 marks the user's own rows: they get senderId
                                        // mSenderId and status SENT, while other people's rows
                                        // keep mTargetId and the SENDING status given by
                                        // getBaseSendMessage.
                                        if (t.get(i).isMe == 1){ // 自己
                                            var mMessgae =
                                                getBaseSendMessage(MsgType.TEXT, t.get(i).id)
                                            if (t.get(i).departmentName != null) {
                                                val textbody = TextMsgBody()
                                                textbody.message = t.get(i).message
                                                // Own rows join name, department and time with no
                                                // space before the time; for creator "A", department
                                                // "B" and time "T" this gives "A(B)T", while the
                                                // other-people branch below gives "A(B) T".
                                                textbody.name = t.get(i).creatorName + "(" + t.get(i).departmentName + ")" + t.get(i).createTime
                                                textbody.headImg = t.get(i).avatar
                                                textbody.messageId = t.get(i).id
                                                mMessgae.body = textbody
                                                mMessgae.sentStatus = MsgSendStatus.SENT
                                                mMessgae.senderId = mSenderId
                                                listMsg.add(mMessgae)
                                            } else {
                                                val textbody = TextMsgBody()
                                                textbody.message = t.get(i).message
                                                textbody.name = t.get(i).creatorName+" " + t.get(i).createTime
                                                textbody.headImg = t.get(i).avatar
                                                textbody.messageId = t.get(i).id
                                                mMessgae.body = textbody
                                                mMessgae.sentStatus = MsgSendStatus.SENT
                                                mMessgae.senderId = mSenderId
                                                listMsg.add(mMessgae)
                                            }
                                        } else { // 别人
                                            if (t.get(i).departmentName != null) {
                                                var mMessgae =
                                                    getBaseSendMessage(MsgType.TEXT, t.get(i).id)
                                                val textbody = TextMsgBody()
                                                textbody.message = t.get(i).message
                                                textbody.name = t.get(i).creatorName + "(" + t.get(i).departmentName + ") " + t.get(i).createTime
                                                textbody.headImg = t.get(i).avatar
                                                textbody.messageId = t.get(i).id
                                                mMessgae.body = textbody
                                                mMessgae.senderId = mTargetId
                                                listMsg.add(mMessgae)
                                            } else {
                                                var mMessgae =
                                                    getBaseSendMessage(MsgType.TEXT, t.get(i).id)
                                                val textbody = TextMsgBody()
                                                textbody.message = t.get(i).message
                                                textbody.name = t.get(i).creatorName + " " + t.get(i).createTime
                                                textbody.headImg = t.get(i).avatar
                                                textbody.messageId = t.get(i).id
                                                mMessgae.body = textbody
                                                mMessgae.senderId = mTargetId
                                                listMsg.add(mMessgae)
                                            }
                                        }
                                    }
                                }
                            }
                            // Both branches replace the adapter's data with the newly built list,
                            // so each poll redraws the full conversation from the server result.
                            if (mAdapter.data.size == 0){ // 第一次加载
                                mAdapter.setList(listMsg)
                            } else {
                                mAdapter.setList(listMsg)
                            }

                        }
                    }
                })

            mutableMyWorkBotsLiveData.observe(this@EmergencyProcessMainActivity, NoopMyWorkBotsObserver)

            mutablerCamoroLiveUrlLiveData.observe(
                    this@EmergencyProcessMainActivity,
                    LiveHeartObserver(this, this@EmergencyProcessMainActivity)
            )

            mutablerCamoroLiveUrlIsOkLiveData.observe(this@EmergencyProcessMainActivity, NoopBooleanObserver)

            // statisticsStatus picks the counter: 0 writes the bare count to the total field, 2 to
            // 5 write a labelled count, and any other status is ignored; for example status 3 with
            // count 2 sets tvZsCount to "重伤：2".
            mutableAllInjuredStatisticLiveData.observe(this@EmergencyProcessMainActivity, object : Observer<List<AllInjuredStatisticBean>> {
                override fun onChanged(t: List<AllInjuredStatisticBean>?) {
                    if (t != null) {
                        for (element in t!!) {
                            when(element.statisticsStatus){
                                0 -> findViewById<TextView>(R.id.tvZrsCount).text = ""+element.count
                                2 -> findViewById<TextView>(R.id.tvQsCount).text = "轻伤："+element.count
                                3 -> findViewById<TextView>(R.id.tvZsCount).text = "重伤："+element.count
                                4 -> findViewById<TextView>(R.id.tvSwCount).text = "死亡："+element.count
                                5 -> findViewById<TextView>(R.id.tvDqrCount).text = "待检查："+element.count
                            }
                        }
                    }
                }
            })
            // Any non-null chat id restarts polling, so the restarted poll uses the
            // sendChatCreatTime saved by the last chat refresh.
            mutableEmergencyChatIdLiveData.observe(this@EmergencyProcessMainActivity, object : Observer<String> {
                override fun onChanged(t: String?) {
                    t?.let {
                        getChatList(sendChatId,sendChatCreatTime)
                    }
                }
            })
            // All equipment items are passed to addCluster, but only items with both coordinates
            // present go into listLn; an empty list leaves listLn unchanged.
            mutableAllEquipmentsBeanLiveData.observe(this@EmergencyProcessMainActivity, object :
                Observer<List<AllEquipmentsBean>> {
                override fun onChanged(t: List<AllEquipmentsBean>?) {
                    addCluster(t!!.toMutableList())
                    var listB = mutableListOf<LatLng>()
                    if (t.size != 0){
                        for (i in t.indices){
                            if (t.get(i).latitude != null && t.get(i).longitude != null){
                               var latLng = LatLng(t.get(i).latitude!!.toDouble(),
                                        t.get(i).longitude!!.toDouble())
                                listB.add(latLng)
                            }
                        }
                        listLn = listB
                    }
                }
            })

            // Stores the push address that the live-state observer later hands to PushActivity.
            mutableEmergencyPushUrlIdLiveData.observe(this@EmergencyProcessMainActivity, object :
                Observer<String> {
                override fun onChanged(t: String?) {
                    pushUrl = t!!
                }
            })

        }

    }

    override fun layoutRes() = R.layout.main_activity_emergency_process

    override fun viewModelClass() = EmergencyProcessMainViewModel::class.java

    /**
     * The MapView must receive onCreate with the saved state before its map is read on the
     * following lines; the later init calls depend on aMap and videoPlayer being assigned first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MapView>(R.id.emergencyProcessMapView).onCreate(savedInstanceState)
        // 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理

        if (UserInfoStore.getUserInfo() != null) {
            // The title shows the regular user's name when one is stored and falls back to the
            // platform user's name; if neither is stored the title keeps its layout text.
            findViewById<TextView>(R.id.tv_title_center).text = UserInfoStore.getUserInfo()!!.name
        } else if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() != null) {
            findViewById<TextView>(R.id.tv_title_center).text =
                    UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()!!.userName
        }

        aMap = findViewById<MapView>(R.id.emergencyProcessMapView).map
        videoPlayer = findViewById(R.id.detail_player)
        initMap()
        initChatUi()
        initRecy()
        onClick()

        val llPeopleState: LinearLayout = findViewById(R.id.llPeopleState)
        var stateDrawable: Drawable = llPeopleState.getBackground()
        // Alpha 100 of 255 makes the status panel background roughly 39 percent opaque.
        stateDrawable.setAlpha(100) // 0 - 255

        initPlayer()

        //设置infowindow
        aMap!!.setInfoWindowAdapter(infoAdapter)

        showEmLocation()

        // Loads the chat once right away, then getChatList starts polling, whose first tick comes
        // only after the 2-second interval.
        mViewModel?.getAllEmergencyChatData(IsStartEmStore.getIsStartEm()!!.id,sendChatId,sendChatCreatTime)
        getChatList(sendChatId,sendChatCreatTime)
        mViewModel?.getAllEquipments()
        // The pull address arrives through mutableEmergencyPullUrlIdLiveData and starts playback;
        // the push address is kept for PushActivity.
        mViewModel?.getPullUrl(IsStartEmStore.getIsStartEm()!!.id)
        mViewModel?.getPushUrl()
        mViewModel?.getAllEmergencyContact(IsStartEmStore.getIsStartEm()!!.id)
        mViewModel?.getAllInjuredStatistic(IsStartEmStore.getIsStartEm()!!.id)
    }

    internal fun toShowWeb(){
        // Configures the web view for the camera player page with JavaScript on and caching off;
        // the current milliseconds appended to the address make each load request a distinct URL.
        findViewById<X5ObserWebView>(R.id.x5LocationWeb).settings.javaScriptEnabled = true //是否运行执行js代码
        findViewById<X5ObserWebView>(R.id.x5LocationWeb).clearCache(true)
        findViewById<X5ObserWebView>(R.id.x5LocationWeb).settings.cacheMode =
                WebSettings.LOAD_NO_CACHE //设置 缓存模式
        findViewById<X5ObserWebView>(R.id.x5LocationWeb).webViewClient =
                DailyFragment.MyWebView()
        findViewById<X5ObserWebView>(R.id.x5LocationWeb).webChromeClient =
                DailyFragment.MyWebViewSec()
        findViewById<X5ObserWebView>(R.id.x5LocationWeb).loadUrl("http://web.campus-portal.example/#/videoPlayer?id=" + camaroId + "&time=" + System.currentTimeMillis())

    }

    // 展示灾情位置
    internal fun showEmLocation() {
        // Places the emergency marker only when both stored coordinates are present; the disaster
        // type name becomes the marker title and the region name its snippet, which
        // drawMarkerOnMap receives in its flowUrl parameter.
        var markerBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_yj_bing)
        if (IsStartEmStore.getIsStartEm()!!.latitude != null && IsStartEmStore.getIsStartEm()!!.longitude != null){
            val locationEmLatlng = LatLng(IsStartEmStore.getIsStartEm()!!.latitude.toDouble(),
                IsStartEmStore.getIsStartEm()!!.longitude.toDouble())
            val disasterTypeName = IsStartEmStore.getIsStartEm()!!.disasterTypeName
            val regionName = IsStartEmStore.getIsStartEm()!!.regionName
            drawMarkerOnMap(locationEmLatlng, markerBitmap, disasterTypeName, regionName)
        }
    }

    private fun initPlayer(){
        // Auto-play means prepare() in startPlay is enough to start the stream once it is ready.
        mAliPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
        mAliPlayer!!.isAutoPlay = true
        mAliPlayer!!.setScaleMode(com.aliyun.player.IPlayer.ScaleMode.SCALE_ASPECT_FIT)

        // 设置错误回调
        mAliPlayer!!.setOnErrorListener(object : IPlayer.OnErrorListener {
            // On any player error the surface is hidden, the no-live text is shown and playback is
            // stopped.
            override fun onError(p0: ErrorInfo?) {
                Log.e("tag", "===ErrorInfo===${p0?.code}")
                findViewById<SurfaceView>(R.id.sfView).visibility = View.GONE
                findViewById<TextView>(R.id.tvNoLive).visibility = View.VISIBLE
                stopPull()
            }
        })

        val holder: SurfaceHolder = findViewById<SurfaceView>(R.id.sfView).holder

//        获取SurfaceView的holder以及回调
        holder.addCallback(this)
    }

    /**
     * With an empty address the dialog text depends on whether playback was tried before;
     * otherwise startPlay runs, which reads mPullUrl rather than the argument (the only caller
     * passes mPullUrl).
     */
    private fun startPull(pull: String) {
        if (TextUtils.isEmpty(pull)) {
            if (!isPulling) {
                showTipDialog("提示", "拉流地址不存在...")
            } else {
                showTipDialog("提示", "正在拉流中...")
            }
        } else {
            startPlay()
        }
    }

    /**
     * Shows a CommonDialog with the given title and message and a single confirm button whose
     * handler is TipDialogClickListener.
     */
    private fun showTipDialog(tittle: String, msg: String) {
        val dialog = CommonDialog(this@EmergencyProcessMainActivity)
        dialog.setDialogTitle(tittle)
        dialog.setDialogContent(
                msg
        )
        dialog.setConfirmButton(
                TextFormatUtil.getTextFormat(
                        this@EmergencyProcessMainActivity,
                        R.string.liveroom_btn_confirm
                ), TipDialogClickListener
        )
        dialog.show()
    }

    fun startPlay() {
        // isPulling is set before the empty check, so even a call that only shows the toast counts
        // as an attempt.
        isPulling = true
        findViewById<SurfaceView>(R.id.sfView).visibility = View.VISIBLE
        // 如果拉流url为空
        if (TextUtils.isEmpty(mPullUrl)) {
            Toast.makeText(this@EmergencyProcessMainActivity, "拉流地址为空", Toast.LENGTH_SHORT).show()
            return
        } else {

            Log.e("tag", "摄像头拉流地址====${mPullUrl}")

            // 直播源
            val source = UrlSource()
            // Each call replaces the player's data source with the current pull address and
            // prepares it again.
            source.uri = mPullUrl
            mAliPlayer?.dataSource = source
            mAliPlayer?.prepare()

        }
    }

    private fun stopPull() {
        stopPlay()
    }

    /**
     * Stops playback without releasing the player, so startPlay can prepare a new source later.
     */
    fun stopPlay() {
        if (mAliPlayer != null) {
            mAliPlayer?.stop()
        }
    }

    private var mdCamaroLiveDisposable: Disposable? = null
    /**
     * Cancels any running heartbeat before starting a new one, so only one heartbeat ticks at a
     * time; the parameter, not the field, supplies the camera id, and a null id makes each tick do
     * nothing.
     */
    internal fun setCamoroLiveHeart(camaroId: String?) {
        // 轮询，发送摄像头直播心跳
        mdCamaroLiveDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                mdCamaroLiveDisposable = null
            }
        }
        // Flowable.interval waits one period before its first value, so the first heartbeat goes
        // out 2 seconds after the call and then every 2 seconds on the main thread.
        mdCamaroLiveDisposable =
                Flowable.interval(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            Log.i(
                                    "tag",
                                    "getChatList==Flowable.interval=" + it + "======" + WheelTime.dateFormat.format(
                                            Date()
                                    )
                            )
                            camaroId?.let {
                                mViewModel?.setCamoroLiveHeart(camaroId)
                            }
                        })


    }

    /**
     * Holds the chat poll so a restart or onDestroy can cancel it.
     */
    private var mdDisposable: Disposable? = null
    /**
     * Replaces any running chat poll; every 2 seconds it requests the chat with the arguments
     * captured now and re-checks the emergency state through getIsStartEm.
     */
    private fun getChatList(sendId:String,createTime:String) {

        // 轮询，获取聊天消息
        mdDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                mdDisposable = null
            }
        }
        mdDisposable = Flowable.interval(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Log.i("tag",
                            "getChatList==Flowable.interval=" + it + "======" + WheelTime.dateFormat.format(
                                    Date()
                            )
                    )
                    mViewModel?.getAllEmergencyChatData(IsStartEmStore.getIsStartEm()!!.id,sendId,createTime)
                    mViewModel?.getIsStartEm()
                }


    }

    /**
     * A tap on a chat row reads messageId from the JSON form of the message body; a body without
     * that key throws JSONException, which is caught and only printed.
     */
    private fun initRecy() {
        findViewById<RecyclerView>(R.id.rvEmChat).adapter = mAdapter

        mAdapter.setOnItemClickListener{ _, _, position ->
            Log.e("tag", "sldsdljlsdjfs")
            val bean = (mAdapter.getItem(position) as Message).body.toString()

            try {
                val msgBody = JSONObject(bean)

                val messageId = msgBody.getString("messageId")
                if (messageId != null){
                    mViewModel?.getAllEmergencyAttachData(messageId)

                    // The attachment result decides the preview: one image loads into photo_view,
                    // one non-image plays in the video player, several show only the first image
                    // among them (videos skipped), and none hides the preview area.
                    mViewModel?.mutableEmergencyAttachIdLiveData?.observe(this@EmergencyProcessMainActivity, object : Observer<List<AllEmergencyAttachBean>> {
                        override fun onChanged(t: List<AllEmergencyAttachBean>?) {
                            if (t?.size != 0 ){
                                findViewById<LinearLayout>(R.id.llImageVideo).visibility = View.VISIBLE
                                val options = RequestOptions()
                                        .centerCrop()
                                        .placeholder(R.mipmap.ic_launcher_round)
                                        .error(R.mipmap.ic_launcher_round)
                                if (t?.size == 1){
                                   if (t.get(0).fileType == "image"){ // 图片
                                       findViewById<ImageView>(R.id.photo_view).visibility = View.VISIBLE
                                       findViewById<TextureView>(R.id.detail_player_text).visibility = View.GONE
                                       Glide.with(this@EmergencyProcessMainActivity)
                                               .asBitmap()
                                               .load(t.get(0).pathUrl)
                                               .apply(options)
                                               .into(findViewById(R.id.photo_view))
                                   } else { // 视频
                                       findViewById<ImageView>(R.id.photo_view).visibility = View.GONE
                                       videoPlayer = findViewById(R.id.detail_player)
                                       //增加title
                                       videoPlayer.titleTextView.visibility = View.VISIBLE

                                       //设置返回键
                                       videoPlayer.backButton.visibility = View.VISIBLE

                                       //防止错位，离开播放
                                       videoPlayer.currentPlayer.release()

                                       videoPlayer.setUp(t.get(0).pathUrl, false, "视频")
                                       videoPlayer.startPlayLogic()
                                   }
                                } else {
                                    // With several attachments only images are collected; if none
                                    // are images the preview area stays visible but nothing new is
                                    // loaded.
                                    val createData = ArrayList<AllEmergencyAttachBean>()
                                    for (i in 0 until t?.size!!){
                                        if (t.get(i).fileType == "image"){
                                            createData.add(t.get(i))
                                        }
                                    }
                                    if (createData.isNotEmpty()) {
                                    findViewById<ImageView>(R.id.photo_view).visibility = View.VISIBLE
                                    findViewById<TextureView>(R.id.detail_player_text).visibility = View.GONE
                                    Glide.with(this@EmergencyProcessMainActivity)
                                            .asBitmap()
                                            .load(createData.get(0).pathUrl)
                                            .apply(options)
                                            .into(findViewById<ImageView>(R.id.photo_view))
                                    }
                                }
                            } else { // 没有附件
                                findViewById<LinearLayout>(R.id.llImageVideo).visibility = View.GONE
                            }
                            // Opening an attachment also closes the add and emoji panels of the
                            // chat input.
                            findViewById<LinearLayout>(R.id.mLlAdd).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.mLlEmotion).visibility = View.GONE
                        }
                    })

                }
                } catch (e:JSONException){
                    e.printStackTrace()
                }



            }


    }

    /****************************************** Location  **************************************/

    @SuppressLint("MissingPermission")
    private fun initMap() {
        // The map's blue dot refreshes every 5000 ms, rotates with the device without re-centering
        // the camera, and draws no accuracy circle; a separate location client reports fixes every
        // 20000 ms to onLocationChanged.
        myLocationStyle = MyLocationStyle()
        // 设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle!!.interval(5000)
        // 设置定位蓝点的Style
        myLocationStyle!!.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)

        myLocationStyle!!.strokeWidth(0F);
        myLocationStyle!!.strokeColor(Color.TRANSPARENT);
        myLocationStyle!!.radiusFillColor(Color.TRANSPARENT);

        aMap!!.setMyLocationStyle(myLocationStyle)

        //设置默认定位按钮是否显示，非必需设置。
        var uISetting = aMap!!.uiSettings
        uISetting.isMyLocationButtonEnabled = true

        // 设置地图放大、缩小按钮
        aMap!!.uiSettings.isZoomControlsEnabled = true

        // Position value 0 moves the zoom buttons away from their default place.
        aMap?.uiSettings?.setZoomPosition(0);
        // 设置显示定位按钮 并且可以点击
        aMap!!.isMyLocationEnabled = true

        //初始化定位
        mlocationClient = AMapLocationClient(this)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        //设置定位监听
        mlocationClient?.setLocationListener(this)
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式

        mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位间隔,单位毫秒

        mLocationOption?.interval = 20000

        //设置定位参数
        mlocationClient?.setLocationOption(mLocationOption)
        mlocationClient?.startLocation()//启动定位

        aMap!!.setOnMarkerClickListener(this)
        aMap!!.setOnCameraChangeListener(this)
        aMap?.setOnMyLocationChangeListener(this)

        // Once the map is loaded, the camera is framed around the equipment points plus the user's
        // position if a fix already arrived, with 15 pixels of padding; with no points the camera
        // stays put.
        aMap!!.setOnMapLoadedListener(object : AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                val bounds : LatLngBounds.Builder  =  LatLngBounds.Builder();

                if (latitude.length > 0 && longitude.length > 0){
                    // This adds the user's position into listLn itself, so it remains there until
                    // the next equipment result replaces the list.
                    listLn.add(LatLng(latitude.toDouble(), longitude.toDouble()))
                }

                if (listLn.size != 0){
                    for(ll in listLn){
                        bounds.include(ll);
                    }

                    aMap!!.animateCamera( CameraUpdateFactory. newLatLngBounds (bounds.build(), 15))
                }

            }

        })

    }

    /****************************************** UI ***********************************************/
    private fun initChatUi() {
        // 软键盘监听工具类
        SoftHideKeyBoardUtil.assistActivity(this@EmergencyProcessMainActivity)
        // Hands the chat input views (text box, send, emoji, add and audio controls and their
        // panels) to ChatUiHelper; SoftHideKeyBoardUtil is applied to the activity first.
        ChatUiHelper.with(this@EmergencyProcessMainActivity)
                .bindContentLayout(findViewById(R.id.mLlContent))
                .bindttToSendButton(findViewById(R.id.mBtnSend))
                .bindEditText(findViewById(R.id.mEtContent))
                .bindBottomLayout(findViewById(R.id.mRlBottomLayout))
                .bindEmojiLayout(findViewById(R.id.mLlEmotion))
                .bindAddLayout(findViewById(R.id.mLlAdd))
                .bindToAddButton(findViewById(R.id.mIvAdd))
                .bindToEmojiButton(findViewById(R.id.mIvEmo))
                .bindAudioBtn(findViewById<RecordButton>(R.id.mBtnAudio))
                .bindAudioIv(findViewById(R.id.mIvAudio))


    }

    /****************************************** Click  ********************************************/
    private fun onClick() {
        // Registers every click handler of the screen in one place; it runs once from onCreate.
        findViewById<TextView>(R.id.tvJshh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                this@EmergencyProcessMainActivity.toast("即使喊话需要硬件设备支持！")
            }
        })
        //        聊天文本右侧显示地图
        findViewById<ImageView>(R.id.ivCloseedLocation).setOnClickListener(object : View.OnClickListener {
            // Closing the camera monitor brings back the map frame, ends the heartbeat poll and
            // asks the view model to close the camera's live address.
            override fun onClick(p0: View?) {
                findViewById<FrameLayout>(R.id.flWebLocation).visibility = View.GONE
                findViewById<FrameLayout>(R.id.flMepMap).visibility = View.VISIBLE
                // Closing the monitor: stop the heartbeat and the camera's relay
                mdCamaroLiveDisposable?.dispose()
                camaroId?.let { mViewModel?.getClosedCamoroLiveUrl(it) }
            }
        })
        // 返回
        findViewById<ImageButton>(R.id.img_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        // 更多
        findViewById<ImageView>(R.id.ivOpenDL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START)
            }
        })
        // Asks the view model for the live state; this handler itself opens nothing.
        findViewById<TextView>(R.id.tvOpenLive).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                Log.e("tag", "===tvOpenLive.setOnClickListener===")
                mViewModel?.getLiveState()
            }
        })
        //发布灾情信息
        findViewById<TextView>(R.id.tvSendEmMessage)
                .setOnClickListener(SendNewsClickListener)

        findViewById<LinearLayout>(R.id.llEmergencyContact)
                .setOnClickListener(EmergencyContactClickListener)

        // 跳转我的工作台
        findViewById<TextView>(R.id.tvToMyWork).setOnClickListener(MyWorksClickListener)

        //发送消息
        findViewById<StateButton>(R.id.mBtnSend).setOnClickListener(object : View.OnClickListener {
            // The text box is cleared right after sending, whatever the request result.
            override fun onClick(p0: View?) {
                sendTextMsg(findViewById<EditText>(R.id.mEtContent).text.toString())
                findViewById<EditText>(R.id.mEtContent).setText("")
            }
        })

        // 打开聊天窗口
        findViewById<ImageView>(R.id.ivUpWindow).setOnClickListener(object : View.OnClickListener {
            // The chat-window and map-window handlers are inverses: one hides the map frame and
            // shows rvOpenMap, the other does the reverse.
            override fun onClick(p0: View?) {
                findViewById<FrameLayout>(R.id.flMepMap).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rvOpenMap).visibility = View.VISIBLE
            }
        })

        // 打开地图窗口
        findViewById<RelativeLayout>(R.id.rvOpenMap).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<FrameLayout>(R.id.flMepMap).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rvOpenMap).visibility = View.GONE
            }
        })


        // The two live-panel handlers mirror each other: both re-request the pull and push
        // addresses, then swap which of the live panel and the map area is shown.
        findViewById<TextView>(R.id.tvOutZb).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                mViewModel?.getPullUrl(IsStartEmStore.getIsStartEm()!!.id)
                mViewModel?.getPushUrl()
                findViewById<RelativeLayout>(R.id.rlPullLive).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llShowHideMap).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOutZb).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llShowZb).visibility = View.VISIBLE
            }
        })

        findViewById<LinearLayout>(R.id.llShowZb).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                mViewModel?.getPullUrl(IsStartEmStore.getIsStartEm()!!.id)
                mViewModel?.getPushUrl()
                findViewById<RelativeLayout>(R.id.rlPullLive).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llShowHideMap).visibility = View.GONE
                findViewById<TextView>(R.id.tvOutZb).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llShowZb).visibility = View.GONE
            }
        })

        findViewById<TextView>(R.id.tvHjzhCenter).setOnClickListener(OnCallCenterClickListener(this))
    }

    fun getUuid(): String {
        return uuid
    }

    fun setUuid(uuid: String) {
        this.uuid = uuid
    }

    /**
     * Sends the text to the current emergency's chat with messageType 1, the same type the chat
     * observer turns into text bubbles.
     */
    private fun sendTextMsg(hello: String) {
        val id = IsStartEmStore.getIsStartEm()!!.id
        mViewModel?.sendMessageToChatList(id, 1, hello)

    }


    /**
     * Scrolls to the newest row, then after 2 seconds marks the message SENT and refreshes the
     * last row whose uuid matches; if none matches, row 0 is refreshed.
     */
    private fun updateMsg(mMessgae: Message) {
        findViewById<RecyclerView>(R.id.rvEmChat).scrollToPosition(mAdapter.itemCount - 1)

        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                // 标记为发送成功
                mMessgae.sentStatus = MsgSendStatus.SENT

                var index = 0
                val size = mAdapter.data.size
                for (item in 0 until size) {
                    val msg = mAdapter.data[item] as Message
                    if (mMessgae.uuid == msg.uuid) {
                        index = item
                    }
                }
                mAdapter.notifyItemChanged(index)
            }
        }, 2000)
    }

    /**
     * Builds a message with the server id as uuid, mSenderId as sender, the current time and
     * SENDING status; callers change body, sender and status afterwards.
     */
    private fun getBaseSendMessage(msgType: MsgType, uuid: String): Message {
        val message = Message()
        message.uuid = uuid

        message.senderId = mSenderId
        message.targetId = mTargetId
        // 当前时间
        message.sentTime = System.currentTimeMillis()
        // 发送中，我写成默认的
        message.sentStatus = MsgSendStatus.SENDING
        message.msgType = msgType
        return message
    }

    /**
     * Colours the status bar with colorPrimary, with light icons, and keeps content below it.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .init()
    }

    /**
     * The MapView and the video player both need the resume call; videoPlayer must be set by
     * onCreate before this runs.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.emergencyProcessMapView).onResume()

        videoPlayer.onVideoResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.emergencyProcessMapView).onPause()

        videoPlayer.onVideoPause()
    }

    /**
     * Both polls are disposed before the player and location client are released, so no tick can
     * reach a player that is gone.
     */
    override fun onDestroy() {
        mdDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                mdDisposable = null
            }
        }
        mdCamaroLiveDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                mdCamaroLiveDisposable = null
            }
        }
        // The surface is detached before release, and the field is nulled so later surface
        // callbacks skip the player.
        mAliPlayer?.apply {
            stopPlay()
            // 该页面销毁，播放停止，解除holder的绑定
            mAliPlayer?.setSurface(null)
            // 释放播放器
            mAliPlayer?.release()
            mAliPlayer = null
        }
        mlocationClient?.stopLocation()
        mlocationClient?.onDestroy()
        mlocationClient = null

        // The MapView is destroyed after super.onDestroy, following the order in which onCreate
        // forwarded it.
        super.onDestroy()
        findViewById<MapView>(R.id.emergencyProcessMapView).onDestroy()
    }

    /**************************** 加載聚合点 ****************************/
    private fun addCluster(allEquipmentsBeanList: MutableList<AllEquipmentsBean>){
        // For each equipment item a marker view is inflated and its image, with a resize query of
        // height 80 and width 120 appended to the URL, is loaded by Glide into a
        // ClusterMarkerTarget that receives the view, the image view, the whole list and the item
        // index.
        val options = RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)

        for (i in 0 until allEquipmentsBeanList.size) {
            var view: View? = null
            view = View.inflate(this, R.layout.view_map_mark, null)
            var ivHeader: ImageView? = null
            var rlMark: RelativeLayout? = null
            ivHeader = view.findViewById(R.id.iv_header)
            rlMark = view.findViewById(R.id.rl_mark)
            Glide.with(this)
                    .asBitmap()
                    .load(allEquipmentsBeanList.get(i).feedbackImgUrl + "?x-oss-process=image/resize,m_lfit,h_80,w_120")
                    .apply(options)
                    .into(ClusterMarkerTarget(this, Ref.ObjectRef<ImageView?>().apply { element = ivHeader }, allEquipmentsBeanList, i, Ref.ObjectRef<View?>().apply { element = view }))
        }
    }

    /**
     * Measures the view with unspecified specs so it takes its natural size, lays it out at that
     * size and returns the drawing cache bitmap, which belongs to the view.
     */
    fun convertViewToBitmap(view: View): Bitmap {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()
        val bitmap = view.drawingCache
        return bitmap
    }

    private fun zoomToSpan(listBean : List<LatLng>){
        // Only acts when the list is non-empty and mapLocation has been set, and then centers the
        // camera on that location and zooms to level 30.
        if (listBean.isNotEmpty()) {
            val bounds: LatLngBounds.Builder = LatLngBounds.Builder();
            for (ll in listBean) {
                bounds.include(ll);
            }
            if (mapLocation != null){
                val latLng = LatLng(mapLocation!!.latitude,mapLocation!!.longitude)
                aMap!!.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
                aMap!!.moveCamera(CameraUpdateFactory.zoomTo(30f))
            }

        }
    }

    /**
     * 根据图片在地图上绘制Marker
     *
     * @param point 在地图上绘制mark的经纬坐标点。
     * @param markerIcon mark的图标
     * @param flowUrl 拉流地址
     */
    internal fun drawMarkerOnMap(point: LatLng?, markerIcon: Bitmap?, title:String?, flowUrl: String?): Marker? {
        // Anchor (0.5, 1) puts the bottom centre of the icon on the point; with no map or no point
        // nothing is drawn and null is returned.
        if (aMap != null && point != null && aMap != null) {
            return aMap!!.addMarker(MarkerOptions().anchor(0.5f,1f).position(point).title(title).snippet(flowUrl).icon(BitmapDescriptorFactory
                    .fromBitmap(markerIcon)))
        }
        return null
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // 获取位置信息
        if (aMapLocation != null
        ) {
            // Error code 0 marks a successful fix; failed fixes change nothing.
            if (aMapLocation.getErrorCode() == 0) {
                longitude = aMapLocation.longitude.toString()
                latitude = aMapLocation.latitude.toString()
                // Each successful fix, about every 20 seconds, also refreshes the emergency
                // contacts before the position is reported.
                mViewModel?.getAllEmergencyContact(IsStartEmStore.getIsStartEm()!!.id)
                Log.e("tag", "===sendGpsLocation==longitude=" + longitude + "    latitude:" + latitude)
                if (latitude.length > 0 && longitude.length > 0) {
                    // Reports the fix for the current emergency together with the address text
                    // from the location result.
                    mViewModel?.sendGpsLocation(
                            IsStartEmStore.getIsStartEm()!!.id,
                            longitude,
                            latitude,
                            aMapLocation.address
                    )

                    var locationEmLatlng = LatLng(latitude.toDouble(), longitude.toDouble())
                }
            }
        }

    }

    override fun onMyLocationChange(location: Location?) {

    }

    /**
     * Only markers titled "SXT" ask for confirmation; on confirm the snippet becomes camaroId, the
     * camera's live address is requested and the web frame replaces the map.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        Log.e(
                "tag", "==onMarkerClick==" + "period==" + marker.period +
                "==title==" + marker.title +
                "==position==" + marker.position.longitude + "  " + marker.position.latitude + "   "
                        + marker.id + "   " + marker.snippet
        )

        // 点击Marker显示视频

        if (marker.title == "SXT"){
            XPopup.Builder(this)
                    .hasNavigationBar(true)
                    .asConfirm("提示", "是否查看即时监控?",
                            "取消","确认",
                            object : OnConfirmListener {
                                override fun onConfirm() {
                                    camaroId = marker.snippet
                                    mViewModel?.getCamoroLiveUrl(camaroId!!)
                                    findViewById<FrameLayout>(R.id.flWebLocation).visibility = View.VISIBLE
                                    findViewById<FrameLayout>(R.id.flMepMap).visibility = View.GONE
                                }
                            }, null, false)
                    .show()
        }

        // Returning false lets the map also carry out its default marker-click handling.
        return false
    }

    /**
     * Camera moves are only logged.
     */
    override fun onCameraChange(p0: CameraPosition?) {
        Log.e("tag", "=====onCameraChange=====" + p0)
    }

    override fun onCameraChangeFinish(p0: CameraPosition?) {
        Log.e("tag", "=====onCameraChangeFinish=====" + p0)
    }

    /**
    获取holder，并设置给mAliPlayer
     **/
    override fun surfaceCreated(holder: SurfaceHolder) {
        // The player draws into the SurfaceView only after this hands it the surface.
        mAliPlayer?.setSurface(holder.surface)
    }

    /**
     * 大小改变，调用surfaceChanged函数
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // A size or format change shows the surface, hides the no-live text and tells the player
        // to adapt to the new size.
        if (mAliPlayer != null) {
            findViewById<SurfaceView>(R.id.sfView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNoLive).visibility = View.GONE
            mAliPlayer?.surfaceChanged()
        }
    }

    /**
     * View销毁时，surfaceDestroyed接口被调用
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Detaching the surface here keeps the player from drawing into a surface that no longer
        // exists.
        mAliPlayer?.setSurface(null)
    }


}
