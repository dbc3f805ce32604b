package com.lorrero.android.safecompus.common.adapter;

/**
 * 直播页通知列表（可勾选）的数据类型。应用里只用到其中的 {@link NoticeItemInfo}
 * （listener.OnItemClickListener 用它回调被点的通知和勾选状态）。
 */
public class NoticeListAdapter {

    /**
     * 一条通知：文字和是否勾选。
     */
    public static class NoticeItemInfo {
        public String text;
        public boolean isChecked;

        public NoticeItemInfo(String text, boolean isChecked) {
            this.text = text;
            this.isChecked = isChecked;
        }
    }
}
