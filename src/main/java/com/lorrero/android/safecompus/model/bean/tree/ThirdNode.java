/*
 * Leaf node of the selectable tree: it holds a title, the id used as the selection key, and a
 * Boolean check flag that stays null until it is set.
 */
package com.lorrero.android.safecompus.model.bean.tree;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * @Description: 三级节点
 *
 */

public class ThirdNode extends BaseNode {
    private String title;
    private String id;

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    private Boolean isChecked;

    public ThirdNode(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Null children make this the deepest level; nothing expands below it.
        return null;
    }

}
