package com.lorrero.android.safecompus.common.adapter.listener;

/**
 * 拖动监听.
 */
public interface DragListener {
    /**
     * toggle delete area visibility
     *
     * @param visibility
     */
    void deleteState(boolean visibility);

    /**
     * appbar can drag or not
     *
     * @param canDrag
     */
    void dragState(boolean canDrag);
}
