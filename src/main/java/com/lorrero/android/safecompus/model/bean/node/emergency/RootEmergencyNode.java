/*
 * Models one expandable emergency-check task in a tree list: name, time, type code, description,
 * total handling time, image reference, HTML body text, a status label and an int status, plus its
 * child item nodes. Every field is set by the constructor and can later be replaced by a plain
 * setter. No field is derived from another, so nothing here keeps taskDealName and taskDealState
 * in step. Implementing NodeFooterImp gives each task a footer row after its children.
 */
package com.lorrero.android.safecompus.model.bean.node.emergency;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.entity.node.NodeFooterImp;

import java.util.List;

/**
 * @Description: 应急排查总任务集合
 */

public class RootEmergencyNode extends BaseExpandNode implements NodeFooterImp {
    private List<BaseNode> childNode;//子任务集合
    private String outTaskName;//任务名称
    private String outTaskTime;//任务时间
    private int outTaskType; //任务类型 1:应急排查 2通报 3验收
    public String getTaskDescribe() {
        return taskDescribe;
    }

    public void setTaskDescribe(String taskDescribe) {
        this.taskDescribe = taskDescribe;
    }

    private String taskDescribe;//描述
    /**
     * Boxed Long, so it may hold null, and unboxing it without a check would throw.
     */
    private Long tsakDealAllTime;//处理总时长
    private String tsakDealImg;//图片表单不传img
    private String tsakDealHtmlText;//任务描述 html文本内容
    private String taskDealName;//总状态描述 进行中/已完成


    public Long getTsakDealAllTime() {
        return tsakDealAllTime;
    }

    public void setTsakDealAllTime(Long tsakDealAllTime) {
        this.tsakDealAllTime = tsakDealAllTime;
    }

    public String getTsakDealImg() {
        return tsakDealImg;
    }

    public void setTsakDealImg(String tsakDealImg) {
        this.tsakDealImg = tsakDealImg;
    }

    public String getTsakDealHtmlText() {
        return tsakDealHtmlText;
    }

    public void setTsakDealHtmlText(String tsakDealHtmlText) {
        this.tsakDealHtmlText = tsakDealHtmlText;
    }

    public String getTaskDealName() {
        return taskDealName;
    }

    public void setTaskDealName(String taskDealName) {
        this.taskDealName = taskDealName;
    }

    public int getTaskDealState() {
        return taskDealState;
    }

    public void setTaskDealState(int taskDealState) {
        this.taskDealState = taskDealState;
    }

    private int taskDealState;//总状态 0未完成 1已完成

    public int getOutTaskType() {
        return outTaskType;
    }

    public void setOutTaskType(int outTaskType) {
        this.outTaskType = outTaskType;
    }

    public String getOutTaskName() {
        return outTaskName;
    }

    public void setOutTaskName(String outTaskName) {
        this.outTaskName = outTaskName;
    }

    public String getOutTaskTime() {
        return outTaskTime;
    }

    public void setOutTaskTime(String outTaskTime) {
        this.outTaskTime = outTaskTime;
    }

    /**
     * The argument order differs from the field order: outTaskType comes second, before name and
     * time, and taskDealState comes last. Several String arguments sit next to each other, so
     * swapping two of them still compiles.
     */
    public RootEmergencyNode(List<BaseNode> childNode, int outTaskType, String outTaskName, String outTaskTime, String taskDescribe, Long tsakDealAllTime, String tsakDealImg, String tsakDealHtmlText, String taskDealName, int taskDealState) {
        this.childNode = childNode;
        this.outTaskName = outTaskName;
        this.outTaskTime = outTaskTime;
        this.outTaskType = outTaskType;
        this.taskDescribe = taskDescribe;
        this.tsakDealAllTime = tsakDealAllTime;
        this.tsakDealImg = tsakDealImg;
        this.tsakDealHtmlText = tsakDealHtmlText;
        this.taskDealName = taskDealName;
        this.taskDealState = taskDealState;
    }

    public void setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    /**
     * 设置footer
     */
    @Override
    public BaseNode getFooterNode() {
        // Each call builds a fresh footer instance rather than reusing one.
        RootEmergencyFooterNode node = new RootEmergencyFooterNode("");
        return node;
    }
}
