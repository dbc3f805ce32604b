/*
 * Reports a click on a notice list item, with its NoticeListAdapter info and checked state.
 */
package com.lorrero.android.safecompus.listener;

import com.lorrero.android.safecompus.common.adapter.NoticeListAdapter;

/**
 * 列表项Item点击事件监听接口
 *
 */
public interface OnItemClickListener {
    void onItemClick(NoticeListAdapter.NoticeItemInfo itemInfo, boolean isChecked);
}
