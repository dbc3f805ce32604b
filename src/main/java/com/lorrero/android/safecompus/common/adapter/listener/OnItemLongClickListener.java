/*
 * Callback for a long press on a RecyclerView item, given its holder, position and the pressed
 * view.
 */
package com.lorrero.android.safecompus.common.adapter.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder vh, int position, View v);
}
