/*
 * Generic callback for a function button inside a list item, chosen by funcId.
 */
package com.lorrero.android.safecompus.listener;

/**
 * 列表项Item的子功能按钮点击事件监听接口
 *
 */
public interface OnItemFuncClickListener<T> {
    void onItemFuncClick(T itemInfo, int funcId);
}
