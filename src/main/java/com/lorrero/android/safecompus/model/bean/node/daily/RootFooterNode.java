package com.lorrero.android.safecompus.model.bean.node.daily;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * @Description: footer of an outing's daily task, one line of text
 */

public class RootFooterNode extends BaseNode {
    private String title;

    public RootFooterNode(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
