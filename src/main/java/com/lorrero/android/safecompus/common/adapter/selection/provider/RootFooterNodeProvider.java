/*
 * Binds the footer row (view type 2) of the daily node list by showing the RootFooterNode's title
 * in footerTv. footerTv is registered for child clicks, but its case in onChildClick only breaks,
 * so a tap changes nothing.
 */
package com.lorrero.android.safecompus.common.adapter.selection.provider;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorrero.android.safecompus.R;
import com.lorrero.android.safecompus.model.bean.node.daily.RootFooterNode;

/**
 * 这是默认态的 页脚的点击
 */
public class RootFooterNodeProvider extends BaseNodeProvider {
    public RootFooterNodeProvider() {
        addChildClickViewIds(R.id.footerTv);
    }

    @Override
    public int getItemViewType() {
        return 2;
    }


    @Override
    public int getLayoutId() {
        return R.layout.node_footer;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        // Assumes every type 2 item is a RootFooterNode, otherwise the cast throws.
        RootFooterNode node = (RootFooterNode) item;
        helper.setText(R.id.footerTv, node.getTitle());

    }

    @Override
    public void onChildClick(@NonNull BaseViewHolder holder, @NonNull View view, BaseNode data, int position) {
        // A switch on R.id values needs them to be compile-time constants, as they are in an app
        // module.
        switch (view.getId()) {
            case R.id.footerTv:
                break;
        }
    }
}
