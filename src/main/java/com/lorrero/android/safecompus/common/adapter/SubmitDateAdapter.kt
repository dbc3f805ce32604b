/*
 * Binds a user's submitted records into cards, with load-more support from LoadMoreModule. Every
 * card gets the creation time and creator line, and then two passes run in order. The first picks
 * one status badge from allApprovalStatus. The second uses type to show either the leave section
 * or the approval section and to set the title. Because the type pass runs second, types "3" and
 * "4" can hide badges that the status pass just showed.
 */
package com.lorrero.android.safecompus.common.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.SubmitDateBean

class SubmitDateAdapter(layoutResId: Int = R.layout.mycativities_item_submit_data) : BaseQuickAdapter<SubmitDateBean, BaseViewHolder>(
    layoutResId,null
),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, allProcessedBean: SubmitDateBean) {
        val kind = allProcessedBean.kind
        val type = allProcessedBean.type
        val leaveKind = allProcessedBean.leaveKind
        val startTime = allProcessedBean.startTime
        val endTime = allProcessedBean.endTime
        val dealStatus = allProcessedBean.dealStatus
        val allApprovalStatus = allProcessedBean.allApprovalStatus
        val applicantName = allProcessedBean.applicantName
        val activityName = allProcessedBean.activityName
        val activityContent = allProcessedBean.activityContent
        val createTime = allProcessedBean.createTime
        val remarks = allProcessedBean.remarks
        // The creator's name, although stored as approvalName, feeds the "由…创建" (created by) line.
        val approvalName = allProcessedBean.creatorName

        var tvLeaveType: TextView = holder.getView(R.id.tvLeaveType)
        var tvStartTime: TextView = holder.getView(R.id.tvStartTime)
        var tvEndTime: TextView = holder.getView(R.id.tvEndTime)
        var tvApprovalAndBookTitle: TextView = holder.getView(R.id.tvApprovalAndBookTitle)
        var tvApprovalAndBookContent: TextView = holder.getView(R.id.tvApprovalAndBookContent)
        var tvNoApproval: TextView = holder.getView(R.id.tvNoApproval)
        var tvHasAccess: TextView = holder.getView(R.id.tvHasAccess)
        var llLeave: LinearLayout = holder.getView(R.id.llLeave)
        var tvReject: TextView = holder.getView(R.id.tvReject)
        var tvAgree: TextView = holder.getView(R.id.tvAgree)
        var tvDailDeal: TextView = holder.getView(R.id.tvDailDeal)
        var llApprovalAndSignBook: LinearLayout = holder.getView(R.id.llApprovalAndSignBook)
        holder.setText(R.id.tvSubmitCreateTime,createTime+"")
        holder.setText(R.id.tvSubmitCreateName,"由"+approvalName+"创建")

        // One badge ends up visible from this block: null status shows the pending label, "1"
        // shows the approved label and any other value shows the not-approved label; the reject
        // and agree buttons are hidden in every branch.
        if (allApprovalStatus==null){
            tvReject.visibility=View.GONE
            tvAgree.visibility=View.GONE
            tvHasAccess.visibility=View.GONE
            tvNoApproval.visibility=View.GONE
            tvDailDeal.visibility=View.VISIBLE
        }
        else{
            tvReject.visibility=View.GONE
            tvAgree.visibility=View.GONE
            tvDailDeal.visibility=View.GONE
            if (allApprovalStatus=="1"){
                tvHasAccess.visibility=View.VISIBLE
                tvNoApproval.visibility=View.GONE
            }
            else{
                tvHasAccess.visibility=View.GONE
                tvNoApproval.visibility=View.VISIBLE
            }
        }

        // A null type, or one outside "1" to "4", skips this block, so section visibility and the
        // title stay as the layout or a previously bound row left them.
        if (type!=null){
            when(type){
                "1"->{
                    llLeave.visibility=View.VISIBLE
                    llApprovalAndSignBook.visibility=View.GONE
                    tvStartTime.text="开始时间："+startTime
                    tvEndTime.text="结束时间："+endTime
                    // Only "1" means personal leave (事假); anything else, null included, is
                    // labelled sick leave (病假).
                    if (leaveKind=="1"){
                        holder.setText(R.id.tvLeaveType,"请假的类型：事假")
                    }else{
                        holder.setText(R.id.tvLeaveType,"请假的类型：病假")
                    }
                    // A kind other than "1" or "2" leaves the title unset.
                    if (kind=="1"){
                        //当它为1的时候是学生提交的
                        holder.setText(R.id.tvSubmitCreateTitle,applicantName+"(学生)提交的请假")
                    }else if(kind=="2"){
                        //当它为2的时候是老师提交的
                        holder.setText(R.id.tvSubmitCreateTitle,applicantName+"(老师)提交的请假")
                    }

                }
                "2"->{
                    llLeave.visibility=View.GONE
                    llApprovalAndSignBook.visibility=View.VISIBLE
                    holder.setText(R.id.tvSubmitCreateTitle,applicantName+"提交的审批")
                    // The activity name and remarks fill the approval section's two lines as
                    // content and details.
                    tvApprovalAndBookTitle.text="申请内容："+activityName
                    tvApprovalAndBookContent.text="审批详情："+remarks

                }
                "3"->{
                    // Type "3" clears the title and approval texts and hides both approval badges,
                    // overriding the status pass; tvDailDeal is not touched. For example, type "3"
                    // with status "1" ends with no badge, and with status null it shows only the
                    // pending label.
                    holder.setText(R.id.tvSubmitCreateTitle,"")
                    tvApprovalAndBookTitle.text=""
                    tvApprovalAndBookContent.text=""
                    tvHasAccess.visibility=View.GONE
                    tvNoApproval.visibility=View.GONE
                    llLeave.visibility=View.GONE
                    llApprovalAndSignBook.visibility=View.VISIBLE
                    tvReject.visibility=View.GONE
                    tvAgree.visibility=View.GONE
                }
                "4"->{
                    // Same handling as type "3".
                    holder.setText(R.id.tvSubmitCreateTitle,"")
                    tvApprovalAndBookTitle.text=""
                    tvApprovalAndBookContent.text=""
                    tvHasAccess.visibility=View.GONE
                    tvNoApproval.visibility=View.GONE
                    llLeave.visibility=View.GONE
                    llApprovalAndSignBook.visibility=View.VISIBLE
                    tvReject.visibility=View.GONE
                    tvAgree.visibility=View.GONE
                }
            }
        }

    }
}
