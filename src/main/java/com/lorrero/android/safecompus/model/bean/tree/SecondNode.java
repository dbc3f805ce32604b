package com.lorrero.android.safecompus.model.bean.tree;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * @Description: 二级节点
 */

public class SecondNode extends BaseExpandNode {
    private String title;
    private String id;
    private List<BaseNode> childNode;

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    /**
     * Null until the first click sets it.
     */
    private Boolean isChecked;

    /**
     * Nodes start collapsed.
     */
    public SecondNode(List<BaseNode> childNode, String title, String id) {
        this.childNode = childNode;
        this.title = title;
        this.id = id;
        //设置默认不展开子节点
        setExpanded(false);
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }
}
