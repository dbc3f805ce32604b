/*
 * Builds the screen that pushes a free-text emergency notice to a chosen set of recipients.
 * Recipient ranges arrive as a JSON array on the "checkedRange" event bus channel after the user
 * opens the range-picker activity. Each event replaces the stored selection and its displayed
 * names. The send button needs non-empty text and at least one range, and then passes the text and
 * the range ids to the view model. The screen acts only on a true result from
 * sendAllEmergencyNoticeLiveData: it shows a success toast and closes the activity.
 */
package com.lorrero.android.safecompus.ui.sendemergencynews.sendnotic

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.toast
import com.lorrero.android.safecompus.model.bean.CheckedRangeBean
import com.lorrero.android.safecompus.ui.selectRange.SelectRangeMessageActivity

class SendNoticeFragment : BaseVmFragment<SendNoticeViewModel>() {
    override fun viewModelClass(): Class<SendNoticeViewModel> {
        return SendNoticeViewModel::class.java
    }
    /**
     * Selected ranges; each range event replaces this list, and it must be non-empty before
     * sending.
     */
    private var toMutableList: MutableList<CheckedRangeBean> = mutableListOf()

    override fun lazyLoadData() {
        super.lazyLoadData()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onClick()
        // The range label starts empty until a selection event arrives.
        requireView().findViewById<TextView>(R.id.tvSelectAllRange).setText("")
        //监听是否有选择范围
        LiveEventBus
            .get("checkedRange", String::class.java)
            .observe(this, object : Observer<String> {
                override fun onChanged(checkedRangeString: String?) {
                    if (checkedRangeString != null) {
                        val gson = Gson()
                        // Parsing yields a fresh list, so an earlier selection is discarded rather
                        // than merged.
                        toMutableList = gson.fromJson(
                            checkedRangeString.toString(),
                            Array<CheckedRangeBean>::class.java
                        ).toMutableList()
                        val sb = StringBuilder()
                        toMutableList.forEach {
                            sb.append(it.name).append(",")
                        }
                        // Names are joined with a trailing comma, so a single range named A shows
                        // as "A,".
                        requireView().findViewById<TextView>(R.id.tvSelectAllRange).setText(sb)
                    }

                }

            })


    }
    private fun onClick(){
        //发送信息
        requireView().findViewById<TextView>(R.id.tvSendNotice).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val sendNoticeContent = requireView().findViewById<EditText>(R.id.etSendNotice).text.toString().trim()
                // Empty text is checked first, so its message wins when both inputs are missing.
                if (sendNoticeContent.isEmpty()){
                    toast("发送内容不能为空！")
                }else if (toMutableList.isEmpty()) {
                    toast("推送范围不能为空！")
                } else {
                    val checkRangeIdList = arrayListOf<String>()
                    toMutableList.forEach {
                        // Ids are added as they are, in the same order as the selection.
                        checkRangeIdList.add(it.id)
                    }
                    Log.e("tag","==sendAssignerEmergencyNotice=="+checkRangeIdList)
                    // The trimmed text is sent, so leading and trailing whitespace is dropped.
                    mViewModel.sendAssignerEmergencyNotice(sendNoticeContent,checkRangeIdList)

                }

            }
        })
        //选择范围
        requireView().findViewById<TextView>(R.id.tvSelectReciveRange).setOnClickListener {
            ActivityHelper.start(SelectRangeMessageActivity::class.java)
        }
    }
    override fun observe() {
        super.observe()
        mViewModel.sendAllEmergencyNoticeLiveData.observe(this, object : Observer<Boolean?> {
            override fun onChanged(it: Boolean?) {
                // A false or null result is ignored here: no toast is shown and the screen stays
                // open.
                if (it!=null){
                    if (it){
                        showSuccessToast("推送通知成功！")
                        // requireActivity() throws if the fragment is detached when the result
                        // arrives.
                        requireActivity().finish()
                    }
                }

            }
        })

    }

    companion object {
        fun newInstance(): SendNoticeFragment = SendNoticeFragment()
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_send_notice
    }
}
