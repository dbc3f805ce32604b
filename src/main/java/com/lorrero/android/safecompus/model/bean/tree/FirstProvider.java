/*
 * Draws the first-level rows of the selectable tree (view type 1) and handles clicks on them.
 * Selection lives in the shared Config.selectId collection, keyed by node id, which the second and
 * third providers also read and change. Each row's check icon therefore reflects membership there
 * rather than the node's own flag. A click toggles expansion and flips membership for the clicked
 * id.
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

import java.util.List;

/**
 * @Description: 一级节点的provider
 */

public class FirstProvider extends BaseNodeProvider {

    /**
     * Shared by every row this provider draws; it is set from the clicked node's own selection
     * state before each use.
     */
    private boolean checked = true; // 为true时下次点击选中


    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_first;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        FirstNode entity = (FirstNode) baseNode;
        baseViewHolder.setText(R.id.title, entity.getTitle());
        ImageView cbCheck = (ImageView) baseViewHolder.getView(R.id.cbCheck);
        // Picking the icon from the shared id collection means a recycled view always shows the
        // selection of the node it is now bound to.
        Glide.with(getContext()).load(Config.selectId.contains(entity.getId())
                ? R.mipmap.ic_checked : R.mipmap.ic_normal).into(cbCheck);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data, List payloads) {
        for (Object payload : payloads) {
            // Only the Integer payload 110, the value onClick passes to expandOrCollapse, is
            // matched; any other payload is skipped.
            if (payload instanceof Integer && (int) payload == 110) {
                setArrowSpin(helper, data, true);
            }
        }
    }

    private void setArrowSpin(BaseViewHolder helper, BaseNode data, boolean isExpand) {
        FirstNode entity = (FirstNode) data;
    }

    /**
     * 展开与收缩的点击事件
     */
    @Override
    public void onClick(BaseViewHolder holder, View view, BaseNode data, int position) {
        // Expansion is toggled first, then selection is flipped, so one click both opens or closes
        // the children and checks or unchecks this row.
        getAdapter().expandOrCollapse(position, true, true, 110);
        FirstNode entity = (FirstNode) data;

        ImageView cbCheck = (ImageView) holder.getView(R.id.cbCheck);
        // Recomputed from the shared collection on every click: an id not yet present gives true
        // and is added, and an id already present is removed.
        checked = !Config.selectId.contains(entity.getId());
        if (checked) {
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
        Log.e("tag", "===FirstProvider===" + entity.getId());
    }
}
