package com.lorrero.android.safecompus.model.bean.node.emergency;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * @Description: footer of an emergency check task (the row of the 问题上报, 启动预案 and 立即处理 buttons)
 */

public class RootEmergencyFooterNode extends BaseNode {
    private String title;

    public RootEmergencyFooterNode(String title) {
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
