/*
 * Binds the second-level emergency task rows (view type 1). Each row shows the task name and a
 * checked icon when the state is 1, or an unchecked one otherwise. Tapping the registered upload
 * button opens NoIncidentReportingActivity, started from the activity given at construction. A tap
 * on the row itself does nothing.
 */
package com.lorrero.android.safecompus.common.adapter.emergencyselection.provider;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorrero.android.safecompus.R;
import com.lorrero.android.safecompus.model.bean.node.emergency.ItemEmergencyNode;
import com.lorrero.android.safecompus.ui.noIncidentreporting.NoIncidentReportingActivity;

/**
 * 这是应急默认态二级节点
 */

public class EmergencySecondNodeProvider extends BaseNodeProvider {
    /**
     * Kept for the provider's lifetime and used as the Context that starts the report screen.
     */
    private FragmentActivity activity;

    public EmergencySecondNodeProvider(FragmentActivity activity) {
        this.activity = activity;
        addChildClickViewIds(R.id.btDealUpload);
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_emergency_section_content;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        // A null item returns early, so a recycled view keeps what its previous bind set.
        if (item == null) return;
        ItemEmergencyNode itemEmergencyNode = (ItemEmergencyNode) item;
        ImageView ivTaskState = helper.getView(R.id.ivTaskState);
        // Only the value 1 counts as handled; 0, 2 or any other value shows the normal checkbox.
        if (itemEmergencyNode.getTaskDealState() == 1) {
            //已处理显示选中图标，其余显示未选中
            ivTaskState.setImageResource(R.mipmap.ic_checked);
        }else{
            ivTaskState.setImageResource(R.mipmap.ic_vip_checkbox_normal);
        }
        helper.setText(R.id.tvItemName, itemEmergencyNode.getTaskDealThing()); //加载任务名称
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {

    }

    @Override
    public void onChildClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        // The cast runs before the id check, so a data item of another type throws on any child
        // click.
        ItemEmergencyNode itemEmergencyNode = (ItemEmergencyNode) data;

        if (view.getId() == R.id.btDealUpload) {
            Log.e("tag", "======R.id.btDealUpload======Click()");
            //跳转上报页面
            Intent intent = new Intent(activity, NoIncidentReportingActivity.class);
            activity.startActivity(intent);
        }

    }
}
