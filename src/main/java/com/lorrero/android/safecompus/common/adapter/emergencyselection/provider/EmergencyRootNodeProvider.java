/*
 * Binds the top-level emergency row (view type 0). It casts the node to RootEmergencyNode, fills
 * the name, time, title and description texts, and starts or zeroes a countdown. It then loads the
 * task image through GlideEngine. A tap on the row asks the adapter to expand or collapse that
 * node's children.
 */
package com.lorrero.android.safecompus.common.adapter.emergencyselection.provider;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorrero.android.safecompus.App;
import com.lorrero.android.safecompus.R;
import com.lorrero.android.safecompus.model.bean.node.emergency.RootEmergencyNode;
import com.lorrero.android.safecompus.utils.GlideEngine;

/**
 * 这是应急默认和选中态
 */

public class EmergencyRootNodeProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.emergency_def_section_head;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        // The cast assumes only RootEmergencyNode items reach view type 0; any other node throws
        // ClassCastException here.
        RootEmergencyNode entity = (RootEmergencyNode) item;
        helper.setText(R.id.tvOutTaskName, entity.getOutTaskName());
        helper.setText(R.id.tvTaskNoticeTime, entity.getOutTaskTime());
        ImageView ivDealImg = helper.getView(R.id.ivDealImg);
        CountdownView countdownView = helper.getView(R.id.countTimeView);
        helper.setText(R.id.tvTaskTitleName, entity.getTaskDescribe()); //任务标题
        helper.setText(R.id.tvTaskHtmlContent,entity.getTsakDealHtmlText()); //任务描述
        // Only a positive total time starts the countdown, so zero or negative values stop any
        // earlier countdown on this recycled view and show zero.
        if (entity.getTsakDealAllTime()>0) {
            countdownView.start(entity.getTsakDealAllTime());
        } else {
            countdownView.stop();
            countdownView.allShowZero();
        }
        // A new listener is set on every bind and replaces the one left on a recycled view; when
        // time runs out it stops the view.
        countdownView.setOnCountdownEndListener( new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                cv.stop();
            }
        });
        GlideEngine.createGlideEngine().loadImage(App.instance.getApplicationContext(),entity.getTsakDealImg(),ivDealImg);

    }

    /**
     * The position comes from the adapter, and expandOrCollapse uses it to toggle whether this
     * node's child rows are shown.
     */
    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        //点击把这项关闭或打开
        getAdapter().expandOrCollapse(position);
    }
}
