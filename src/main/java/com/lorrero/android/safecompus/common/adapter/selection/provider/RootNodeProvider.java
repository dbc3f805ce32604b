/*
 * Binds the top-level daily task row (view type 0). It loads the task image with Glide, using the
 * launcher icon as both placeholder and error image, and fills the title and count texts. A tap
 * asks the adapter to expand or collapse that node's children.
 */
package com.lorrero.android.safecompus.common.adapter.selection.provider;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorrero.android.safecompus.App;
import com.lorrero.android.safecompus.R;
import com.lorrero.android.safecompus.model.bean.node.daily.RootNode;
import com.lorrero.android.safecompus.common.core.ImageOptions;

/**
 * 默认和选中态
 */

public class RootNodeProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.def_section_head;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        RootNode entity = (RootNode) item;
        ImageView ivOutTask = helper.getView(R.id.ivOutTask);
        new ImageOptions().setPlaceholder(R.mipmap.ic_defoat_head);
        RequestOptions options = new RequestOptions();
        // fitCenter scales the image to fit inside ivOutTask while keeping its aspect ratio.
        options.error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).fitCenter();
        // applyDefaultRequestOptions changes the defaults of the application-wide RequestManager,
        // so these options also apply to later loads made through it.
        Glide.with(App.instance.getApplicationContext())
                .applyDefaultRequestOptions(options)
                .load(entity.getOutTakImg())
                .into(ivOutTask);

        helper.setText(R.id.tvOutTaskTitle, entity.getOutTaskTitle());
        helper.setText(R.id.tvOutTaskNum, entity.getOutTaskNum() + entity.getOutTaskFinishNum());

    }

    /**
     * Uses the same expand-or-collapse toggle as the emergency root row.
     */
    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        //点击把这项关闭或打开
        getAdapter().expandOrCollapse(position);
    }
}
