/*
 * Spaces items in a RecyclerView row: each item gets the given pixel space on its right, and the
 * first item also gets a 28 dp left inset.
 */
package com.lorrero.android.safecompus.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrero.android.safecompus.utils.DensityUtils;

class AnchorSpaceItemDecortation extends RecyclerView.ItemDecoration {

    private Context mContext;
    private int space;

    public AnchorSpaceItemDecortation(int space, Context mContext) {
        this.space = space;
        this.mContext = mContext;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only position 0 gets the inset, so it appears once at the row's start.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = DensityUtils.dip2px(mContext, 28);
        }
        outRect.right = space;
    }
}
