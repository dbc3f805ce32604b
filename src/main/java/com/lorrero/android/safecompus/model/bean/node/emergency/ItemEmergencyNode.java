/*
 * A leaf row of an emergency-check task: it holds a done flag as an int and the text of the
 * handled item, and reports no children.
 */
package com.lorrero.android.safecompus.model.bean.node.emergency;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * @Description: 应急排查子任务
 */

public class ItemEmergencyNode extends BaseNode {
    private int taskDealState; //状态 0未完成 1已完成
    private String taskDealThing;//处理事件内容

    public String getTaskDealThing() {
        return taskDealThing;
    }

    public void setTaskDealThing(String taskDealThing) {
        this.taskDealThing = taskDealThing;
    }

    public ItemEmergencyNode( int taskDealState, String taskDealThing) {
        this.taskDealState = taskDealState;
        this.taskDealThing = taskDealThing;
    }

    public int getTaskDealState() {
        return taskDealState;
    }

    public void setTaskDealState(int taskDealState) {
        this.taskDealState = taskDealState;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Returning null marks this node as a leaf, so there is nothing beneath it to expand.
        return null;
    }
}
