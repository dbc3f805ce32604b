/*
 * Lets the user pick a category, then an item in it, and returns that item to whoever listens on
 * the "uploadCamaro" LiveEventBus channel. An int extra chooses between the riskType and
 * accidentType endpoints. The category names are fetched first and shown in a wheel picker. Each
 * scroll of the wheel fetches the items for the highlighted name into the RecyclerView, and a tap
 * posts the item and finishes. `toMutableList` links the two steps: it holds the names in picker
 * order, so a wheel position indexes straight into it.
 */
package com.lorrero.android.safecompus.ui.emergencytype

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.EmergencyTypeAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.bean.EmergencyTypeBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class EmergencyTypeActivity : BaseVmActivity<EmergencyTypeModel>() {

    /**
     * Created lazily on first use and shared by both detail fetches, which replace its data, and
     * by the item click listener, which reads it back by position.
     */
    private val mAdapter : EmergencyTypeAdapter by lazy {
        EmergencyTypeAdapter()
    }

    private var sizeAll = 0
    private var page : Int = 1
    /**
     * Built by getYhList or getZhList only, so it stays null when the extra is 0 or any value
     * other than 1 or 2.
     */
    private var options: OptionsPickerView<Any>? = null

    /**
     * Category names from the last successful list fetch, in the same order as the picker rows.
     * The change listener reads `toMutableList[options1]`, so the list must be filled before the
     * wheel can move; it is filled just before the picker is shown.
     */
    var toMutableList: MutableList<String> = mutableListOf()
    private var emType = 0

    override fun viewModelClass(): Class<EmergencyTypeModel> {
        return EmergencyTypeModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_emergency_type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        onClick()
        initRecycleView()
        // The extra defaults to 0 when absent. 0 and any unlisted value skip both branches,
        // leaving the screen with an empty list and no picker.
        emType = intent.getIntExtra(EMERGENCY,0)
        when(emType){
            0 ->{}
            1 ->{
                // 1 uses the accidentType endpoints.
                getZhList()
            }
            2 ->{
                // 2 uses the riskType endpoints.
                getYhList()
            }
        }
    }

    /**
     * Fetches the riskType category names and shows them in a one-column picker; the detail list
     * is loaded later by the picker's change listener, not here.
     */
    private fun getYhList(){

        //弹出选择器
        val options1Items: MutableList<String> = ArrayList<String>()

        // The confirm listener does nothing, so a choice only takes effect while the wheel
        // scrolls. Each change calls getYhDetailTask with the name at that row. For example, with
        // names ["A","B"], scrolling to row 1 requests type=B.
        options = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, op, options3, options22 -> //返回的分别是三个级别的选中位置
        }).setOptionsSelectChangeListener(OnOptionsSelectChangeListener { options1, options2, options3 ->
            val str = toMutableList[options1]
            getYhDetailTask(str)
        })
            .setItemVisibleCount(5)
            .build()
        // The coroutine is bound to the activity lifecycle. Any exception ends in onError, which
        // shows a toast only when its msg is non-empty.
        rxLifeScope.launch(
            onError = {
                it.cause
                it.message

                if (it.msg != ""){
                    App.getInstance().showToast(it.msg)
                }

            },
        block = {

            val response = RxHttp.get("https://api-gateway.example/api/safe/app/riskType/getRiskTypeList")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toParser<String>(object : SimpleParser<String>() {})
                .await()
            val jsonElement = JsonParser.parseString(response)
            val jsonObject = jsonElement.asJsonObject
            val resultObj = jsonObject["code"]
            val code = resultObj.asInt

            if (code == 200){

                // On code 200 the server is expected to send "results" as a JSON array of strings;
                // Gson maps it to Array<String> before it is copied into a mutable list.
                val results = jsonObject["results"]
                val resultsArray = results.asJsonArray
                Log.e("tag", "=====updatePassword===$resultsArray")

                if (resultsArray != null) {

                    var emergencyList = Gson().fromJson(resultsArray,Array<String>::class.java).toMutableList()
                    // Replaced rather than appended, so stale names from an earlier fetch never
                    // line up with new picker rows.
                    toMutableList = emergencyList
                    for (i in toMutableList) {


                        options1Items.add(i)

                    }
                    if (options != null) {
                        // Only the first column gets items, and the others are null, so the wheel
                        // shows a single column. The index 0 selects the first name; the two 1
                        // values refer to the columns that have no items.
                        options!!.setNPicker(options1Items, null, null)
                        options!!.setSelectOptions(0, 1, 1) //设置默认选中的三级项目
                    }
                    // The picker appears only after the names have arrived, so the user can't
                    // scroll an empty wheel.
                    options!!.show()
                }
            }else{
                // Any code other than 200 shows the server's "message". A 401 also clears the
                // stored user info and opens login, while this activity stays in the back stack.
                App.getInstance().showToast(jsonObject["message"].asString)
                if (code == 401){
                    //登录失效
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)

                }
            }


        })
        
    }
    
    /**
     * Same flow as getYhList, but against the accidentType list endpoint, and the wheel's change
     * listener calls getZhDetailTask.
     */
    private fun getZhList(){

        //弹出选择器
        val options1Items: MutableList<String> = ArrayList<String>()

        options = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, op, options3, options22 -> //返回的分别是三个级别的选中位置
        }).setOptionsSelectChangeListener(OnOptionsSelectChangeListener { options1, options2, options3 ->
            val str = toMutableList[options1]
            getZhDetailTask(str)
        })
            .setItemVisibleCount(5)
            .build()
        rxLifeScope.launch(
            onError = {
                it.cause
                it.message

                if (it.msg != ""){
                    App.getInstance().showToast(it.msg)
                }

            },
        block = {

            val response = RxHttp.get("https://api-gateway.example/api/safe/app/accidentType/getAccidentTypeList")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toParser<String>(object : SimpleParser<String>() {})
                .await()
            val jsonElement = JsonParser.parseString(response)
            val jsonObject = jsonElement.asJsonObject
            val resultObj = jsonObject["code"]
            val code = resultObj.asInt

            if (code == 200){

                val results = jsonObject["results"]
                val resultsArray = results.asJsonArray
                Log.e("tag", "=====updatePassword===$resultsArray")

                if (resultsArray != null) {

                    var emergencyList = Gson().fromJson(resultsArray,Array<String>::class.java).toMutableList()
                    toMutableList = emergencyList
                    for (i in toMutableList) {


                        options1Items.add(i)

                    }
                    if (options != null) {
                        options!!.setNPicker(options1Items, null, null)
                        options!!.setSelectOptions(0, 1, 1) //设置默认选中的三级项目
                    }
                    options!!.show()
                }
            }else{
                App.getInstance().showToast(jsonObject["message"].asString)
                if (code == 401){
                    //登录失效
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)

                }
            }


        })

    }

    /**
     * Loads the riskType items for one category name. The name is sent as the "type" query
     * parameter, and the parsed items replace whatever the adapter held.
     */
    private fun getYhDetailTask(emergency : String) {
        rxLifeScope.launch(
            onError = {
                it.cause
                it.message

                if (it.msg != ""){
                    App.getInstance().showToast(it.msg)
                }

            },
        block = {

            val response = RxHttp.get("https://api-gateway.example/api/safe/app/riskType/findListByType")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .add("type",emergency)
                .toParser<String>(object : SimpleParser<String>() {})
                .await()
            val jsonElement = JsonParser.parseString(response)
            val jsonObject = jsonElement.asJsonObject
            val resultObj = jsonObject["code"]
            val code = resultObj.asInt

            if (code == 200){

                val results = jsonObject["results"]
                val resultsArray = results.asJsonArray
                Log.e("tag", "=====updatePassword===$resultsArray")

                if (resultsArray != null) {

                    var emergencyList = Gson().fromJson(resultsArray,Array<EmergencyTypeBean>::class.java).toMutableList()
                    // setNewInstance swaps the whole list, so scrolling from A to B shows only B's
                    // items, never A and B together.
                    mAdapter.setNewInstance(emergencyList)
                    for (i in emergencyList) {
                        Log.e("tag", "======emergencyList======" + i.riskContent)
                    }
                    if (options != null) {



                    }

                }
            }else{
                App.getInstance().showToast(jsonObject["message"].asString)
                if (code == 401){
                    //登录失效
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)

                }
            }


        })
    }

    /**
     * Same as getYhDetailTask, but against the accidentType endpoint; both log riskContent of each
     * parsed item.
     */
    private fun getZhDetailTask(emergency : String) {
        rxLifeScope.launch(
            onError = {
                it.cause
                it.message

                if (it.msg != ""){
                    App.getInstance().showToast(it.msg)
                }

            },
        block = {

            val response = RxHttp.get("https://api-gateway.example/api/safe/app/accidentType/findListByType")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .add("type",emergency)
                .toParser<String>(object : SimpleParser<String>() {})
                .await()
            val jsonElement = JsonParser.parseString(response)
            val jsonObject = jsonElement.asJsonObject
            val resultObj = jsonObject["code"]
            val code = resultObj.asInt

            if (code == 200){

                val results = jsonObject["results"]
                val resultsArray = results.asJsonArray
                Log.e("tag", "=====updatePassword===$resultsArray")

                if (resultsArray != null) {

                    var emergencyList = Gson().fromJson(resultsArray,Array<EmergencyTypeBean>::class.java).toMutableList()
                    // Replaces the list shown for the previously highlighted category.
                    mAdapter.setNewInstance(emergencyList)
                    for (i in emergencyList) {
                        Log.e("tag", "======emergencyList======" + i.riskContent)
                    }
                    if (options != null) {



                    }

                }
            }else{
                App.getInstance().showToast(jsonObject["message"].asString)
                if (code == 401){
                    //登录失效
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)

                }
            }


        })
    }

    /**
     * Wires pull-to-refresh and the item tap that returns the chosen bean.
     */
    private fun initRecycleView(){

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.srlEmergencyType)
        swipeRefreshLayout.setColorSchemeResources(R.color.textColorPrimary)
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        swipeRefreshLayout.setOnRefreshListener {

            // The spinner is stopped at once and nothing is reloaded; new items come only from
            // scrolling the picker.
            swipeRefreshLayout.isRefreshing = false
        }
        val mRecycle = findViewById<RecyclerView>(R.id.rlEmergencyType)
        mRecycle.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.llEmType)

        // The position indexes the adapter's current data, which is always the last set passed to
        // setNewInstance.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val messageBean : EmergencyTypeBean = adapter.data[position] as EmergencyTypeBean
            // Posted before finish() so the listener receives the bean while this screen closes;
            // the channel name must match the one the receiver subscribes to.
            LiveEventBus.get<EmergencyTypeBean>("uploadCamaro").post(messageBean)
            Log.e("tag", "=====messageBean====" + messageBean.riskContent)
            finish()
        }

    }

    private fun initTitle(){
        // Sets the centered title; the left button closes the screen without posting anything.
        findViewById<DefaultTopTitleBarWhite>(R.id.emergencyTypeTitle).setCenterTitleText("选择类型")
            .setLeftClickListener { finish() }

    }

    /**
     * Colors the status bar with colorPrimary and uses light icons. fitsSystemWindows keeps the
     * layout below the bar.
     */
    override fun initImmersionBar() {

        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()

        }


    }

    override fun observe() {
        super.observe()
        mViewModel.run {

        }
    }

    private fun onClick(){

    }

    companion object{
        /**
         * Extra key read in onCreate; callers put 1 or 2 under it to choose the endpoint pair.
         */
        const val EMERGENCY = "emergency_type"
    }

}
