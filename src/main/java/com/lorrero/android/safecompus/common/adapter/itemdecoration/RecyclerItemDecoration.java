/*
 * Gives each RecyclerView item left and right padding. The values come from the side space, a
 * fifth of the center space, and the number of items per row. The case is picked from the screen's
 * pixel width modulo itemNum rather than from the item's position, so on one display every item
 * gets the same offsets.
 */
package com.lorrero.android.safecompus.common.adapter.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    //左边预留的空是多少
    private int itemSpaceLeft;
    //中间预留的空是多少
    private int itemSpaceCenter;


    //传递一个具体的数字,来表示是几个一行显示
    private int itemNum;


    /**
     * itemNum must not be zero, because getItemOffsets takes the width modulo it and would throw
     * ArithmeticException.
     */
    public RecyclerItemDecoration(int itemSpaceLeft, int itemSpaceCenter, int itemNum) {

        this.itemSpaceLeft = itemSpaceLeft;
        this.itemSpaceCenter = itemSpaceCenter;
        this.itemNum = itemNum;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int screenWidth = parent.getResources().getDisplayMetrics().widthPixels;
        // With no attached children, outRect keeps the zero offsets RecyclerView passes in.
        if (parent.getChildCount() > 0) {

            // Example: width 1080 with itemNum 3 leaves 0, so this branch runs. With itemNum 7 it
            // leaves 2, which is not 6, so the last branch runs.
            if (screenWidth % itemNum == 0) {
                outRect.left = itemSpaceLeft;
                // Integer division: an itemSpaceCenter of 12 gives 2 pixels.
                outRect.right = itemSpaceCenter / 5;
            } else if ((screenWidth % itemNum) == (itemNum - 1)) {
                //如果是最后一个
                outRect.left = itemSpaceCenter / 5;
                outRect.right = itemSpaceLeft;
            } else {
                outRect.left = itemSpaceCenter / 5;
                outRect.right = itemSpaceCenter / 5;
            }

        }
    }
}
