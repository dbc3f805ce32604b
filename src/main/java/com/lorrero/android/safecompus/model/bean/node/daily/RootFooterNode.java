package com.lorrero.android.safecompus.model.bean.node.daily;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * @Description: 外出日常总任务的 footer，显示一行文字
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
