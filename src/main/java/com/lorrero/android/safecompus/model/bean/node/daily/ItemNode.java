package com.lorrero.android.safecompus.model.bean.node.daily;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * @Description: a sub-task of an outing's daily task
 */

public class ItemNode extends BaseNode {
    private int taskType; // 1 = done
    private String taskName;

    public ItemNode(int taskType, String taskName) {
        this.taskType = taskType;
        this.taskName = taskName;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // A sub-task is a leaf
        return null;
    }
}
