/*
 * Top-level node of a three-level selectable tree: it carries a title, an id used as the selection
 * key, a Boolean check flag and its child nodes, and it starts collapsed.
 */
package com.lorrero.android.safecompus.model.bean.tree;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * @Description: 一级节点
 */

public class FirstNode extends BaseExpandNode {
    private List<BaseNode> childNode;

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    /**
     * Null until a provider click calls setChecked; the providers draw the check icon from
     * Config.selectId, not from this flag.
     */
    private Boolean isChecked;

    private String title;
    private String id;

    public FirstNode(List<BaseNode> childNode, String title, String id) {
        this.childNode = childNode;
        this.title = title;
        this.id = id;
        //设置默认不展开子节点
        setExpanded(false);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

}
