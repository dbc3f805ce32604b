/*
 * Shows the current user's message list. On creation it sets up the title bar and binds a
 * swipeable list adapter, then fetches the messages over HTTP using the stored user token. A 200
 * response either fills the adapter with the first result's messages or shows the empty layout.
 * Any other code shows the server's message, and a 401 also clears the stored user data and opens
 * login. Tapping a row opens its link in the web detail screen.
 */
package com.lorrero.android.safecompus.ui.main.emergency

import android.graphics.Canvas
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.adapter.MessageContentAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.MessageBean
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoDetailsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.ui.webdetail.WebDetailActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import kotlinx.android.synthetic.main.activity_message_content.*
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

/**
 * 消息详情
 */
class EmergencyContentActivity:BaseActivity() {
    companion object {
        const val DETAIL_MESSAGE = "detail_message"
    }

    /**
     * Built on first access, which happens in initRecycle when it is attached to the list, before
     * the request is launched.
     */
    private val mAdapter: MessageContentAdapter by lazy { MessageContentAdapter(R.layout.item_message_content) }

    override fun layoutRes(): Int = R.layout.activity_message_content

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        initRecycle()
        // Runs after initRecycle so the adapter is already attached when results arrive.
        initRcData()
    }

    /**
     * 初始化数据拉取加载
     */
    private fun initRcData() {
        getMessageCountData()
    }

    /**
     * 获取消息列表数据
     */
    private fun getMessageCountData(){
        // Runs in the activity's lifecycle scope. The request sends the token in the Authorization
        // header, and await suspends until the body arrives as a plain string, which is then
        // parsed by hand with JsonParser.
        rxLifeScope.launch {
            var jsonStr = RxHttp.get("https://gateway.campus-app.example/api/community/business/client/getMessageList")
                .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                .toClass<String>()
                .await()

            val json = JsonParser.parseString(jsonStr)
            val jsonObject = json.asJsonObject
            // Only code 200 counts as success; every other code goes to the error branch below.
            if(jsonObject["code"].asInt == 200){
                val array = jsonObject["results"].asJsonArray
                Log.e("tag","=====updatePassword==="+array.toString())
                array?.let {
                    // An empty results array hides the list and shows the no-message layout
                    // instead.
                    if (array.size() == 0) {//无消息时显示空布局
                        rlNoMyMessageDetailData.visibility = View.VISIBLE
                        rlvMessageContent.visibility = View.GONE
                    } else {
                        // Results are parsed as MessageBean objects, but only the first bean's
                        // messageList is shown. For example, results
                        // [{messageList:[a,b]},{messageList:[c]}] puts [a,b] in the adapter,
                        // replacing whatever it held before.
                        val messageCountList: List<MessageBean> =
                            Gson().fromJson(array, Array<MessageBean>::class.java)
                                .toMutableList()
                        mAdapter.setNewInstance(messageCountList[0].messageList.toMutableList())
                    }
                }
            }else{//error 配置错误信息
                // Every non-200 response first shows the server's message field as a toast.
                App.instance.showToast(jsonObject["message"].asString)
                // For 401 the saved user info, user details and data id are all cleared, and then
                // the login screen is started.
                if (jsonObject["code"].asInt == 401) {//用户没有权限
                    UserInfoStore.clearUserInfo()
                    UserInfoDetailsStore.clearUserInforDetails()
                    UserDataIdStore.clearDataId()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    private fun initTitle(){
        // The back arrow on the left only closes this screen.
        messageContentTitle.setCenterTitleText("消息详情").setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    finish()
                }
            })
    }


    private fun initRecycle() {
        rlvMessageContent.adapter = mAdapter
        //拖动
        mAdapter.draggableModule.isDragEnabled = true
        mAdapter.draggableModule.setOnItemSwipeListener(onItemSwipeListener)
        // Rows can be swiped toward either horizontal edge.
        mAdapter.draggableModule.itemTouchHelperCallback.setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
        mAdapter.addChildClickViewIds(R.id.llMessageContentOut)
        mAdapter.setOnItemClickListener(object: OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The row model is cast to MessageBean.Message. Its refUlr becomes web_url, and
                // the page title is always the fixed text 详情.
                val item = mAdapter.data[position] as MessageBean.Message//消息类的模型
                ActivityHelper.start(WebDetailActivity::class.java, mapOf("web_name" to "详情", "web_url" to item.refUlr))
            }

        })

        srlMessageContent.setColorSchemeResources(R.color.textColorPrimary)
        srlMessageContent.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        srlMessageContent.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Pull-to-refresh only clears the spinner; getMessageCountData is not called again
                // here.
                srlMessageContent.isRefreshing = false
            }

        })
    }

    /**
     * Each swipe callback logs the row position under the banner_log tag.
     */
    private var onItemSwipeListener: OnItemSwipeListener = object : OnItemSwipeListener {
        override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            Log.d("banner_log", "view swiped start: $pos")
            val holder = viewHolder as BaseViewHolder
        }

        override fun clearView(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            Log.d("banner_log", "View reset: $pos")
            val holder = viewHolder as BaseViewHolder
        }

        override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            Log.d("banner_log", "View Swiped: $pos")
        }
        override fun onItemSwipeMoving(
            canvas: Canvas,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            isCurrentlyActive: Boolean

        ) {
            // While a row is being swiped, the whole canvas behind it is filled with the light
            // blue colour.
            canvas.drawColor(ContextCompat.getColor( this@EmergencyContentActivity, R.color.color_light_blue))
        }
    }

}
