package com.lorrero.android.safecompus.model.bean.node.daily;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * @Description: 外出日常子任务
 */

public class ItemNode extends BaseNode {
    private int taskType; //任务类型 1已完成
    private String taskName;//任务名称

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
        // 子任务是叶子节点，没有下一级
        return null;
    }
}
