/*
 * Binds each pending item of the "all processed" list into one shared layout. The type field picks
 * which parts are shown: the leave section for "1", the approval/document section for "2", "3" and
 * "4", and a matching set of reject, agree, details and sign buttons. The title, creator and
 * creation time are set first for every item. The type branch may then overwrite the title.
 * Because rows are recycled, each branch sets visibility explicitly for the views it relies on.
 */
package com.lorrero.android.safecompus.common.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.AllProcessedBean

class AllProcessAdapter(layoutResId: Int = R.layout.mycativities_item_pending) :
    BaseQuickAdapter<AllProcessedBean, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, allProcessedBean: AllProcessedBean) {

        val kind = allProcessedBean.kind
        val type = allProcessedBean.type
        val leaveKind = allProcessedBean.leaveKind
        val startTime = allProcessedBean.startTime
        val endTime = allProcessedBean.endTime
        val dealStatus = allProcessedBean.dealStatus
        val allApprovalStatus = allProcessedBean.allApprovalStatus
        val applicantName = allProcessedBean.applicantName
        val activityName = allProcessedBean.activityName
        val remarks = allProcessedBean.remarks
        val createTime = allProcessedBean.createTime

        val tvReject = holder.getView<TextView>(R.id.tvReject)
        val tvAgree = holder.getView<TextView>(R.id.tvAgree)
        val tvHasAgree = holder.getView<TextView>(R.id.tvHasAgree)
        val tvSignSubmit = holder.getView<TextView>(R.id.tvSignSubmit)
        val tvViewDetails = holder.getView<TextView>(R.id.tvViewDetails)
        val tvLeaveType = holder.getView<TextView>(R.id.tvLeaveType)
        val tvStartTime = holder.getView<TextView>(R.id.tvStartTime)
        val tvEndTime = holder.getView<TextView>(R.id.tvEndTime)
        val tvApprovalAndBookTitle = holder.getView<TextView>(R.id.tvApprovalAndBookTitle)
        val tvApprovalAndBookContent = holder.getView<TextView>(R.id.tvApprovalAndBookContent)
        val llLeave = holder.getView<LinearLayout>(R.id.llLeave)
        val llApprovalAndSignBook = holder.getView<LinearLayout>(R.id.llApprovalAndSignBook)
        // These three texts are set before the type check, so they are filled even when type is
        // null.
        holder.setText(R.id.tvPendingTitle, allProcessedBean.title)
        holder.setText(R.id.tvCreaterName, "由" + allProcessedBean.creatorName + "提交")
        holder.setText(R.id.tvCreateTime, createTime)


        // With a null type the bind stops here. Every button and section then keeps the visibility
        // from the layout or from the item previously bound to this recycled row.
        if (type == null) return
        // Only an agreed leave shows the already-agreed label.
        tvHasAgree.visibility = View.GONE
        // Types "3" and "4" are handled identically. A type outside "1" to "4" changes nothing
        // below, apart from hiding tvHasAgree.
        when (type) {
            // 请假
            "1" -> {
                tvViewDetails.visibility = View.GONE
                tvSignSubmit.visibility = View.GONE
                // A null or empty status means the leave is still pending, so reject and agree are
                // offered. "1" marks it agreed. "2" hides both buttons without showing a label.
                // Any other status leaves the two buttons as they were.
                when (allApprovalStatus) {
                    null, "" -> {
                        tvReject.visibility = View.VISIBLE
                        tvAgree.visibility = View.VISIBLE
                    }
                    "1" -> {
                        tvReject.visibility = View.GONE
                        tvAgree.visibility = View.GONE
                        tvHasAgree.visibility = View.VISIBLE
                    }
                    "2" -> {
                        tvReject.visibility = View.GONE
                        tvAgree.visibility = View.GONE

                    }
                }
                llLeave.visibility = View.VISIBLE
                llApprovalAndSignBook.visibility = View.GONE
                // startTime and endTime are put into the labels as they are, so they should
                // already be formatted strings.
                tvStartTime.text = "开始时间：$startTime"
                tvEndTime.text = "结束时间：$endTime"
                // 1事假，2病假
                if (leaveKind == "1") {
                    holder.setText(R.id.tvLeaveType, "请假的类型：事假")
                } else {
                    holder.setText(R.id.tvLeaveType, "请假的类型：病假")
                }

                if (kind == "1") {
                    holder.setText(R.id.tvPendingTitle, "${allProcessedBean.applicantName}(学生)提交的请假")
                } else if (kind == "2") {
                    holder.setText(R.id.tvPendingTitle, "${allProcessedBean.applicantName}(老师)提交的请假")
                }

            }
            // 审批
            "2" -> {
                // An approval always offers reject, agree and view details, because this list does
                // not track its approval status.
                tvSignSubmit.visibility = View.GONE
                llLeave.visibility = View.GONE
                llApprovalAndSignBook.visibility = View.VISIBLE
                tvReject.visibility = View.VISIBLE
                tvAgree.visibility = View.VISIBLE
                tvViewDetails.visibility = View.VISIBLE
                tvSignSubmit.visibility = View.GONE
                holder.setText(R.id.tvPendingTitle, "${allProcessedBean.applicantName}" + "提交的审批")
                tvApprovalAndBookTitle.text = "申请内容：$activityName"
                tvApprovalAndBookContent.text = "审批详情：$remarks"
            }
            // 签订文件
            "3" -> {
                // Document items show only the sign button, plus the document's title and content
                // in the shared section.
                llLeave.visibility = View.GONE
                llApprovalAndSignBook.visibility = View.VISIBLE
                tvSignSubmit.visibility = View.VISIBLE
                tvReject.visibility = View.GONE
                tvAgree.visibility = View.GONE
                tvViewDetails.visibility = View.GONE
                tvApprovalAndBookTitle.text = "签订文件：${allProcessedBean.title}"
                tvApprovalAndBookContent.text = "文件详情：${allProcessedBean.content}"
            }
            "4" -> {
                llLeave.visibility = View.GONE
                llApprovalAndSignBook.visibility = View.VISIBLE
                tvSignSubmit.visibility = View.VISIBLE
                tvReject.visibility = View.GONE
                tvAgree.visibility = View.GONE
                tvViewDetails.visibility = View.GONE
                tvApprovalAndBookTitle.text = "签订文件：${allProcessedBean.title}"
                tvApprovalAndBookContent.text = "文件详情：${allProcessedBean.content}"
            }

        }
    }

}
