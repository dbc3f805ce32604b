/*
 * Holds one top-level entry of a daily outing-task tree for an expandable list: an image
 * reference, a title, a total count and a finished count (both kept as text), and the child nodes
 * shown beneath it. Because it implements NodeFooterImp, the list library also asks it for a
 * footer row placed after its children.
 */
package com.lorrero.android.safecompus.model.bean.node.daily;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.entity.node.NodeFooterImp;

import java.util.List;

/**
 * @Description: 外出日常总任务集合
 *
 */

public class RootNode extends BaseExpandNode implements NodeFooterImp {
    private List<BaseNode> childNode;
    private String outTakImg;//外出任务图片
    private String outTaskTitle;//外出任务标题
    private String outTaskNum;//外出任务总条数
    private String outTaskFinishNum;//外出任务完成条数


    /**
     * All five values are stored as given, with no null checks; the child list passed here is the
     * same list that getChildNode later returns.
     */
    public RootNode(List<BaseNode> childNode, String outTakImg, String outTaskTitle, String outTaskNum, String outTaskFinishNum) {
        this.childNode = childNode;
        this.outTakImg = outTakImg;
        this.outTaskTitle = outTaskTitle;
        this.outTaskNum = outTaskNum;
        this.outTaskFinishNum = outTaskFinishNum;
    }

    public String getOutTaskFinishNum() {
        return outTaskFinishNum;
    }

    public void setOutTaskFinishNum(String outTaskFinishNum) {
        this.outTaskFinishNum = outTaskFinishNum;
    }

    public void setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    public String getOutTakImg() {
        return outTakImg;
    }

    public void setOutTakImg(String outTakImg) {
        this.outTakImg = outTakImg;
    }

    public String getOutTaskTitle() {
        return outTaskTitle;
    }

    public void setOutTaskTitle(String outTaskTitle) {
        this.outTaskTitle = outTaskTitle;
    }

    public String getOutTaskNum() {
        return outTaskNum;
    }

    public void setOutTaskNum(String outTaskNum) {
        this.outTaskNum = outTaskNum;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    @Override
    public BaseNode getFooterNode() {
        // A new footer node with a fixed label is built on every call, so no footer instance is
        // shared between calls.
        RootFooterNode node = new RootFooterNode("显示更多...");
        return node;
    }
}
