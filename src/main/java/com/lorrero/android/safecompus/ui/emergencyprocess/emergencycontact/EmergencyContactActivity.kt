/*
 * Shows the members of an emergency response team as a two-level list, with one row per group and
 * a nested list of contacts inside each group. onCreate sets up the title bar and the list, then
 * asks the view model for the contacts of the emergency held in IsStartEmStore. observe() hands
 * each non-empty result to the outer adapter. Pull-to-refresh repeats the same request and is
 * enabled only while the list sits at its top. IsStartEmStore.isStartEm must be set before this
 * screen opens, because every use dereferences it with !!.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess.emergencycontact

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lzx.library.efficientAdapter
import com.lzx.library.setup
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.ext.toast
import com.lorrero.android.safecompus.model.bean.Dto
import com.lorrero.android.safecompus.model.bean.EmergencyContactBean
import com.lorrero.android.safecompus.model.store.IsStartEmStore
import com.lorrero.android.safecompus.utils.GPSLongsUtils
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import kotlinx.android.synthetic.main.activity_emergency_contact.*
import kotlinx.android.synthetic.main.item_emergency_contact.view.*
import kotlinx.android.synthetic.main.item_emergency_contact_child.view.*

class EmergencyContactActivity : BaseVmActivity<EmergencyContactViewModel>() {
    // Outer adapter for the group rows; it is built in initRecycle and assumed non-null by
    // observe.
    var adapter: EfficientAdapter<EmergencyContactBean>? = null
    override fun viewModelClass() = EmergencyContactViewModel::class.java
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        initRecycle()
        // Requests the groups for the current emergency's id; the result arrives through
        // mutableEmergencyContactLiveData in observe rather than as a return value.
        mViewModel.getAllEmergencyContact(IsStartEmStore.isStartEm!!.id)
    }

    private fun initRecycle() {
        findViewById<SwipeRefreshLayout>(R.id.srlEmergencyContact).run {
            //设置进度View的颜色
            setColorSchemeResources(R.color.textColorPrimary)
            //设置进度View的背景颜色
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            //下拉刷新进度‘状态改变’监听
            setOnRefreshListener {
                // The spinner is hidden at once instead of when data arrives, so the indicator
                // never waits on the request.
                findViewById<SwipeRefreshLayout>(R.id.srlEmergencyContact).isRefreshing=false
                mViewModel.getAllEmergencyContact(IsStartEmStore.isStartEm!!.id)
            }
        }
        findViewById<RecyclerView>(R.id.rlvEmergencyContact).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Uses the top edge of the first visible child. At the top of the list it is 0 or
                // more and refresh stays enabled. After scrolling down, for example to -40,
                // refresh is disabled so a downward drag scrolls the list instead. With no
                // children the value falls back to 0.
                val topRowVerticalPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(
                        0
                    ).top
                findViewById<SwipeRefreshLayout>(R.id.srlEmergencyContact).isEnabled = topRowVerticalPosition >= 0
            }
        })

        adapter = efficientAdapter<EmergencyContactBean> {
            addItem(R.layout.item_emergency_contact) {
                // Every non-null group uses this single row layout.
                isForViewType { item, items ->
                    item != null
                }
                bindViewHolder { item, pos, holder ->
                    holder.itemView!!.tvEmergencyContact.text = item!!.group
                    // Each group row builds its own nested adapter from its dtoList. When dtoList
                    // is null, no data source is set and the inner list shows nothing.
                    holder.itemView!!.rvEmergencyContactChild.setup<Dto> {
                        if (item!!.dtoList != null) {
                            dataSource(item!!.dtoList!!.toMutableList())
                        }
                        adapter {
                            addItem(R.layout.item_emergency_contact_child) {
                                isForViewType { item, items ->
                                    item != null
                                }
                                bindViewHolder { item, pos, holder ->
                                    holder.itemView!!.tvEmContactName.text = item!!.cadreName

                                    holder.itemView!!.ivEmContactHead.loadImage(
                                        context = this@EmergencyContactActivity,
                                        source = item.avatar,
                                        block = {
                                            placeholder = R.drawable.ic_launcher
                                            error = R.drawable.ic_launcher
                                            // 设置剪切类型
                                            circleCrop = true
                                        })
                                    // Online status is inferred only from both coordinates being
                                    // present. GPSLongsUtils.gps2m then measures from the
                                    // contact's position to the emergency location in
                                    // IsStartEmStore, and the result is shown in metres in green.
                                    // If either coordinate is null, the row shows offline in red
                                    // instead.
                                    if (item.cadreLatitude != null && item.cadreLongitude != null) {
                                        val latitude = item.cadreLatitude
                                        val longitude = item.cadreLongitude

                                        val distance = GPSLongsUtils.gps2m(
                                            latitude!!.toDouble(), longitude!!.toDouble(),
                                            IsStartEmStore.isStartEm!!.latitude.toDouble(), IsStartEmStore.isStartEm!!.longitude.toDouble()
                                        )
                                        holder.itemView!!.tvEmContactState.text = "在线  距离现场：${distance}米"
                                        holder.itemView!!.tvEmContactState.setTextColor(Color.parseColor("#67C02E"))
                                    } else {
                                        holder.itemView!!.tvEmContactState.text = "离线"
                                        holder.itemView!!.tvEmContactState.setTextColor(Color.parseColor("#FF0000"))
                                    }

                                    // The click handler captures this row's item, so it dials
                                    // whichever contact was bound last. A missing phone number
                                    // shows a toast and no dialog.
                                    holder.itemView!!.tvEmContactCallPhone.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(p0: View?) {
                                            if (item.phoneNo != null) {
                                                XPopup.Builder(this@EmergencyContactActivity)
                                                    .hasNavigationBar(true)
                                                    .asConfirm("提示", "是否电话联系?", "取消", "确定",
                                                        object : OnConfirmListener {
                                                            override fun onConfirm() {
                                                                //使用隐式意图，调用系统拨号器拨打电话
                                                                val intent = Intent()
                                                                // ACTION_DIAL only opens the dialer with the number
                                                                // filled in and does not place the call itself, so
                                                                // no call permission is needed.
                                                                intent.action = Intent.ACTION_DIAL
                                                                intent.data = Uri.parse("tel:" +item.phoneNo)
                                                                // Starts the dialer as a new task.
                                                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                                startActivity(intent)
                                                            }
                                                        }, null, false)
                                                    .show()
                                            } else {
                                                toast("暂无电话！")
                                            }
                                        }

                                    })
                                }
                            }
                        }
                    }
                }
            }
        }.attach(rlvEmergencyContact)

    }

    override fun observe() {
        super.observe()
        mViewModel.mutableEmergencyContactLiveData.observe(this, Observer {
            // An empty result is ignored, so a refresh that returns no groups leaves the previous
            // list on screen.
            if (it.size != 0) {
                adapter!!.submitList(it)
            }

        })
    }

    override fun layoutRes(): Int {
        return  R.layout.activity_emergency_contact
    }

    // Gives the status bar the primary colour with light icons, and fitsSystemWindows keeps the
    // content below it.
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary) //状态栏颜色，不写默认透明色
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.emergencyContactTitle).apply {
            this.setCenterTitleText("应急小组成员")
            // The back arrow on the left of the title bar closes this screen through finish().
            this.setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            this.setLeftClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    finish()
                }
            })
        }
    }

}
