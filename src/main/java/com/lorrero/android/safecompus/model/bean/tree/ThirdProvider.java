/*
 * Draws third-level leaf rows (view type 3) with a title and a check icon, and toggles the row's
 * id in the shared Config.selectId on click. It has no expand logic because these nodes have no
 * children. The same id collection is shared with the first- and second-level providers, so equal
 * ids at different levels are selected together.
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
 * @Description: 三级节点
 */

public class ThirdProvider extends BaseNodeProvider {

    /**
     * Records the direction of the last click; it is shared across all rows, not per node.
     */
    private boolean checked = true;
    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_third;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        ThirdNode entity = (ThirdNode) baseNode;
        baseViewHolder.setText(R.id.title, entity.getTitle());
        ImageView cbCheck = (ImageView) baseViewHolder.getView(R.id.cbCheck);
        // The icon comes from the shared collection, not entity.getChecked(), so selections made
        // at other levels show up when the row is bound again.
        Glide.with(getContext()).load(Config.selectId.contains(entity.getId())
                ? R.mipmap.ic_checked : R.mipmap.ic_normal).into(cbCheck);
    }

    @Override
    public void onClick(BaseViewHolder holder, View view, BaseNode data, int position) {
        ThirdNode entity = (ThirdNode) data;
        Log.e("tag", "===ThirdProvider===" + entity.getId());
        ImageView cbCheck = (ImageView) holder.getView(R.id.cbCheck);
        // For example, clicking an unselected id adds it and shows ic_checked; clicking the same
        // row again removes it and shows ic_normal.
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
