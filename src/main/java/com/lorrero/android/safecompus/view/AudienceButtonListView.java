/*
 * Wraps a horizontal RecyclerView of text buttons, inflated from a layout and backed by an
 * AnchorButtonListAdapter. Construction builds the list, so setData, hideItems and setButtonEnable
 * delegate to an adapter that already exists. Clicks from the adapter are relayed to whichever
 * ButtonClickListener is set when the click happens, so the listener can be set after
 * construction.
 */
package com.lorrero.android.safecompus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrero.android.safecompus.R;
import com.lorrero.android.safecompus.common.adapter.AnchorButtonListAdapter;
import com.lorrero.android.safecompus.listener.ButtonClickListener;
import com.lorrero.android.safecompus.utils.DensityUtils;

import java.util.List;

public class AudienceButtonListView extends FrameLayout {
    private AnchorButtonListAdapter mButtonListAdapter;
    private RecyclerView mRecyclerView;
    private ButtonClickListener clickListener;
    /**
     * Mirrors the last hideItems argument; it starts false, so a new view reports its items as
     * shown.
     */
    private boolean isItemsHide = false;

    public AudienceButtonListView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setClickListener(ButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public AudienceButtonListView(@NonNull Context context) {
        this(context, null);
    }

    public AudienceButtonListView(@NonNull Context context, AttributeSet attrs) {
        // All constructors lead into the three-argument one, which is the only one that calls
        // initView.
        this(context,attrs,0);
    }

    public void setData(List<String> data){
        mButtonListAdapter.setData(data);
    }

    public void hideItems(boolean b) {
        isItemsHide = b;
        mButtonListAdapter.hideItems(b);
        // INVISIBLE rather than GONE, so the view keeps its layout space while hidden.
        if (b) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public boolean isItemsHide() {
        return isItemsHide;
    }

    public void changeButtonName(String oldText, String newText) {
    }

    private void initView(Context context) {
        // Attaching to this FrameLayout makes the returned view this view, so findViewById
        // searches it.
        View view = LayoutInflater.from(context).inflate(R.layout.live_button_list, this, true);
        initRecyclerView(view);
    }

    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.live_button_recycle);
        mButtonListAdapter = new AnchorButtonListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mButtonListAdapter);
        // Each button gets 47 dp of right spacing, and the first also gets the decoration's 28 dp
        // left inset.
        mRecyclerView.addItemDecoration(new AnchorSpaceItemDecortation(DensityUtils.dip2px(getContext(), 47), getContext()));
        // Without an item animator, data changes redraw with no change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mButtonListAdapter.setClickListener(
                new ButtonClickListener() {
                    @Override
                    public void onButtonClick(String s, int position) {
                        // The outer listener is read on each click, so setting it late works, and
                        // a null listener drops the click.
                        if (null != clickListener) {
                            clickListener.onButtonClick(s, position);
                        }
                    }
                }
        );
    }

    public void setButtonEnable(String name, boolean enable) {
        if (null != mButtonListAdapter) {
            mButtonListAdapter.setButtonEnable(name, enable);
        }
    }
}
