/*
 * Keeps a switch to a new tab apart from a repeat click on the current tab.
 */
package com.lorrero.android.safecompus.listener;

public interface OnTabSelectListener {
    /**
     * 切换tab回调
     */
    void onTabSelect(int position);

    /**
     * 重复点击tab回调
     */
    void onTabReselect(int position);
}
