/*
 * Handles second-level rows (view type 2) of the tree the same way as the first level: the check
 * icon comes from whether the node id is in the shared Config.selectId, and a click flips that
 * membership. Unlike the first level, opening a row goes through expandAndCollapseOther, so
 * expanding one node can also close other open ones.
 */
package com.lorrero.android.safecompus.model.bean.tree;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorrero.android.safecompus.R;
import com.lorrero.android.safecompus.cons.Config;

/**
 * @Description: 二级节点
 */

public class SecondProvider extends BaseNodeProvider {

    /**
     * One flag for the whole provider; the toggle itself follows the clicked row's selection.
     */
    private boolean checked = true; // 为true时下次点击选中

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_second;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        SecondNode node = (SecondNode) baseNode;
        baseViewHolder.setText(R.id.title, node.getTitle());
        ImageView cbCheck = (ImageView) baseViewHolder.getView(R.id.cbCheck);
        // Reading the shared collection keeps the icon correct after a view is recycled, whatever
        // the node's own isChecked holds.
        Glide.with(getContext()).load(Config.selectId.contains(node.getId())
                ? R.mipmap.ic_checked : R.mipmap.ic_normal).into(cbCheck);
        node.isExpanded();
    }


    @Override
    public void onClick(BaseViewHolder holder, View view, BaseNode data, int position) {
        SecondNode entity = (SecondNode) data;
        Log.e("tag", "===SecondProvider===" + entity.getId());
        //展开 跟 伸缩
        if (entity.isExpanded()) {
            getAdapter().collapse(position);
        } else {
            getAdapter().expandAndCollapseOther(position);
        }
        //切换选中状态
        ImageView cbCheck = (ImageView) holder.getView(R.id.cbCheck);
        if (!Config.selectId.contains(entity.getId())) {
            Glide.with(getContext()).load(R.mipmap.ic_checked).into(cbCheck);
            entity.setChecked(true);
            if (!Config.selectId.contains(entity.getId())){
                Config.selectId.add(entity.getId());
            }
            checked = false;
        } else { //取消选中
            Glide.with(getContext()).load(R.mipmap.ic_normal).into(cbCheck);
            entity.setChecked(false);
            Config.selectId.remove(entity.getId());
            checked = true;
        }
    }
}
