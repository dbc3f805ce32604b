/*
 * Binds second-level daily task rows (view type 1) with the task name and a checked icon when the
 * task type is 1. The upload button is registered in the constructor. Tapping it shows a centered
 * toast of the task name, type and a fixed suffix, then opens NoIncidentReportingActivity through
 * the activity passed in. Taps on the row itself are ignored.
 */
package com.lorrero.android.safecompus.common.adapter.selection.provider;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorrero.android.safecompus.App;
import com.lorrero.android.safecompus.R;
import com.lorrero.android.safecompus.ext.ToastKtxKt;
import com.lorrero.android.safecompus.model.bean.node.daily.ItemNode;
import com.lorrero.android.safecompus.ui.noIncidentreporting.NoIncidentReportingActivity;

/**
 * 这是首页默认态二级节点
 */

public class SecondNodeProvider extends BaseNodeProvider {
    /**
     * The host activity, used as the Context when starting the report screen.
     */
    private FragmentActivity activity;

    public SecondNodeProvider(FragmentActivity activity) {
        this.activity = activity;
        addChildClickViewIds(R.id.btDealUpload);
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_section_content;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        // Returning early on null leaves a recycled view showing its previous content.
        if (item == null) return;

        ImageView ivTaskState = helper.getView(R.id.ivTaskState);
        ItemNode itemNode = (ItemNode) item;
        helper.setText(R.id.tvItemName, itemNode.getTaskName());
        // Only type 1 shows the checked icon; every other value shows the normal checkbox.
        if (itemNode.getTaskType() == 1) {
            ivTaskState.setImageResource(R.mipmap.ic_checked);
        } else {
            ivTaskState.setImageResource(R.mipmap.ic_vip_checkbox_normal);
        }
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {

    }

    @Override
    public void onChildClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        // The cast runs before the id check, so a non-ItemNode throws on any child click.
        ItemNode itemNode = (ItemNode) data;
        if (view.getId() == R.id.btDealUpload) {
            // The name and type are joined with no separator, so task "A" with type 1 gives "A1"
            // followed by the suffix.
            ToastKtxKt.centerToast(App.instance.getApplicationContext(), itemNode.getTaskName() + itemNode.getTaskType() + "的上报", Toast.LENGTH_SHORT);
            // No extras are put on the intent, so the report screen does not receive the task.
            Intent intent = new Intent(activity, NoIncidentReportingActivity.class);
            activity.startActivity(intent);

            // Logs the adapter position of the tapped row.
            Log.e("tag", "====baseNode====" + position);
        }

    }
}
