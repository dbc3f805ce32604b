/*
 * Builds the screen that sends a templated emergency message to a chosen set of recipients. When
 * the view is created, it asks the view model for the message types of the current emergency. The
 * observer then takes the first type's template and id, and shows the template with its parameter
 * markers replaced. Recipient ranges arrive as a JSON string on the "checkedRange" event bus
 * channel, from the range-picker activity that the range button starts. The send button needs both
 * parameter fields, a selected range and the stored type id, and the result LiveData decides
 * whether the hosting activity closes.
 */
package com.lorrero.android.safecompus.ui.sendemergencynews.sendmessage

import android.os.Bundle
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
import com.lorrero.android.safecompus.model.bean.MessageTypeBean
import com.lorrero.android.safecompus.model.store.IsStartEmStore
import com.lorrero.android.safecompus.ui.selectRange.SelectRangeMessageActivity

class SendMessageFragment: BaseVmFragment<SendMessageViewModel>() {
    companion object{
        fun newInstance():SendMessageFragment{
            return SendMessageFragment()
        }
    }
    override fun viewModelClass(): Class<SendMessageViewModel> {
        return SendMessageViewModel::class.java
    }
    /**
     * Template text of the first message type; it is set only by the message-type observer and is
     * only used for display.
     */
    private var contentTemplate:String? =null
    /**
     * Id of the first message type, passed as the first argument of sendMessageContent; it stays
     * null until a non-empty type list arrives, so sending depends on that list having been
     * delivered.
     */
    private var id_2:String?   =null
    /**
     * Current recipient selection; each range event replaces it wholesale, and an empty list
     * blocks sending.
     */
    private var toMutableList: MutableList<CheckedRangeBean> = mutableListOf()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The result comes back through mutablMessageTypeLiveData, which observe() handles.
        mViewModel.getSendMessageType(IsStartEmStore.isStartEm!!.id)

        onClick()
        //监听是否有选择范围
        LiveEventBus
            .get("checkedRange", String::class.java)
            .observe(this, object : Observer<String> {
                override fun onChanged(checkedRangeString: String?) {
                    if (checkedRangeString != null) {
                        val gson = Gson()
                        // The JSON is parsed as an array of CheckedRangeBean, so a new selection
                        // overwrites the old one instead of adding to it.
                        toMutableList = gson.fromJson(
                            checkedRangeString.toString(),
                            Array<CheckedRangeBean>::class.java
                        ).toMutableList()
                        val sb = StringBuilder()
                        toMutableList.forEach {
                            sb.append(it.name).append(",")
                        }
                        // Names are joined with a trailing separator, e.g. ranges named A and B
                        // display as "A,B,".
                        requireView().findViewById<TextView>(R.id.tvSelectRangeName).setText(sb)
                    }

                }

            })
    }
    private fun onClick() {
        //选择范围
        requireView().findViewById<TextView>(R.id.tvSelectRange).setOnClickListener {
            ActivityHelper.start(SelectRangeMessageActivity::class.java)
        }
        //发送消息

        requireView().findViewById<TextView>(R.id.tvSendMessage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val etParmOneContent = requireView().findViewById<EditText>(R.id.etParmOne).text.toString().trim()
                val etParmTwoContent = requireView().findViewById<EditText>(R.id.etParmTwo).text.toString().trim()
                // The checks run in order, so only the first missing input is reported per tap.
                if (etParmOneContent.isEmpty()){
                    toast("参数一不能为空！")
                } else if (etParmTwoContent.isEmpty()){
                    toast("参数二不能为空！")
                } else if (toMutableList.isEmpty()) {
                    toast("发送范围不能为空！")
                } else {
                    val parmList = arrayListOf<String>()
                    val checkRangeIdList = arrayListOf<String>()
                    parmList.add(etParmOneContent)
                    parmList.add(etParmTwoContent)
                    toMutableList.forEach {
                        // Each id is converted to a string for the request.
                        checkRangeIdList.add(it.id.toString())
                    }
                    // Parameters go in field order: the first field's text, then the second's.
                    mViewModel.sendMessageContent(id_2!!,parmList,checkRangeIdList)
                }

            }
        })
    }

    override fun lazyLoadData() {
        super.lazyLoadData()

    }
    override fun observe() {
        super.observe()
        mViewModel.run {
            mutablMessageTypeLiveData.observe(this@SendMessageFragment, object : Observer<List<MessageTypeBean>> {
                override fun onChanged(messageTypes: List<MessageTypeBean>) {
                    // An empty list leaves the template, the id and the label unchanged.
                    if (messageTypes.size != 0){
                        contentTemplate = messageTypes[0].contentTemplate
                        id_2 = messageTypes[0].id
                        val findViewById =
                            requireView().findViewById<TextView>(R.id.tvSendMessageDisasterType)
                        // Every "_param_" marker in the template becomes a visible placeholder, so
                        // a template with two markers shows two placeholders where the two
                        // parameters will go.
                        findViewById.text = contentTemplate!!.replace("_param_", "<参数>")
                    }


                }
            })
            mutablSendMessageStateLiveData.observe(this@SendMessageFragment, object : Observer<Boolean?> {
                override fun onChanged(it: Boolean?) {
                    // A false or null result counts as failure; only true closes the screen.
                    if (it != null){
                        if (it){
                            showSuccessToast("发送成功！")
                            // Because of the safe call, nothing is finished if the fragment is no
                            // longer attached to an activity.
                            activity?.finish()
                        }else{
                            showErrorToast("发送失败！")
                        }
                    }else{
                        showErrorToast("发送失败！");
                    }

                }
            })
        }

    }
    override fun layoutRes(): Int {
        return R.layout.fragment_send_message
    }
}
