package com.lorrero.android.safecompus.model.bean.node.emergency;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * @Description: 应急排查总任务的 footer（问题上报、启动预案、立即处理按钮所在行）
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
