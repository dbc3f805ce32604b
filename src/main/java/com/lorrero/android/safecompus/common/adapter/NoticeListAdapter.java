/*
 * A plain holder with public mutable fields. The check state lives in the object itself, so
 * whoever holds it can flip isChecked directly.
 */
package com.lorrero.android.safecompus.common.adapter;

/**
 * Types of the live screen's checkable notice list. Only {@link NoticeItemInfo} is used
 * (listener.OnItemClickListener reports the tapped notice and its check state with it).
 */
public class NoticeListAdapter {

    /**
     * A notice: its text and whether it is checked.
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
