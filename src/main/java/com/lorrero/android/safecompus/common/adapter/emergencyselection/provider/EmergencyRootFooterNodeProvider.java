/*
 * Supplies the footer row (view type 2) of the emergency node list. It inflates the footer layout
 * and binds no data. Taps on its three text buttons each show a short centered toast naming that
 * button's action.
 */
package com.lorrero.android.safecompus.common.adapter.emergencyselection.provider;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorrero.android.safecompus.App;
import com.lorrero.android.safecompus.R;
import com.lorrero.android.safecompus.ext.ToastKtxKt;

/**
 * 这是应急选中态的点击事件
 */
public class EmergencyRootFooterNodeProvider extends BaseNodeProvider {
    /**
     * The adapter sends only clicks on registered ids to onChildClick, so an id left out here
     * never reaches it.
     */
    public EmergencyRootFooterNodeProvider() {
        addChildClickViewIds(R.id.tvWtsb);
        addChildClickViewIds(R.id.tvQdya);
        addChildClickViewIds(R.id.tvLlDeal);

    }

    @Override
    public int getItemViewType() {
        // Must match the type the adapter gives footer nodes; it is the same value
        // RootFooterNodeProvider uses.
        return 2;
    }


    @Override
    public int getLayoutId() {
        return R.layout.emergency_node_footer;
    }

    /**
     * Nothing is bound, so the footer texts stay as the layout defines them.
     */
    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {

    }

    @Override
    public void onChildClick(@NonNull BaseViewHolder holder, @NonNull View view, BaseNode data, int position) {
        if (view.getId() == R.id.tvWtsb) {
            ToastKtxKt.centerToast(App.instance.getApplicationContext(), "点击了：" + "问题上报", Toast.LENGTH_SHORT);
        } else if (view.getId() == R.id.tvQdya) {
            ToastKtxKt.centerToast(App.instance.getApplicationContext(), "点击了：" + "启动预案", Toast.LENGTH_SHORT);

        } else if (view.getId() == R.id.tvLlDeal) {
            ToastKtxKt.centerToast(App.instance.getApplicationContext(), "点击了：" + "立即处理",  Toast.LENGTH_SHORT);
        }
    }
}
