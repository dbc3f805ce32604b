/*
 * Button state is keyed by text, not position. disabledNames holds the texts of disabled buttons,
 * so buttons with the same text change together, and the state survives setData. Taps reach the
 * ButtonClickListener given to setClickListener; without one they do nothing. Hiding reports zero
 * items instead of clearing data, so hideItems(false) brings back the same list.
 */
package com.lorrero.android.safecompus.common.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrero.android.safecompus.listener.ButtonClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The live screen's row of text buttons: a click reports the text and position; disabled buttons are grey
 * and do nothing; hideItems(true) hides them all. The views are made in code.
 */
public class AnchorButtonListAdapter extends RecyclerView.Adapter<AnchorButtonListAdapter.ButtonHolder> {

    private final List<String> data = new ArrayList<>();
    private final Set<String> disabledNames = new HashSet<>();
    private ButtonClickListener clickListener;
    private boolean itemsHidden = false;

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setClickListener(ButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Enables or disables (greys) the button with this text.
     */
    public void setButtonEnable(String name, boolean enable) {
        // Set.add and Set.remove return whether the set changed. Repeating a call, such as
        // disabling a name that is already disabled, therefore skips the redraw.
        boolean changed = enable ? disabledNames.remove(name) : disabledNames.add(name);
        if (changed) {
            // indexOf finds only the first row with this text. When the name is not in the list at
            // all, the whole list is refreshed instead.
            int index = data.indexOf(name);
            if (index >= 0) {
                notifyItemChanged(index);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void hideItems(boolean hide) {
        if (itemsHidden != hide) {
            itemsHidden = hide;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Reporting zero while hidden empties the RecyclerView but keeps data for when hiding is
        // turned off.
        return itemsHidden ? 0 : data.size();
    }

    @NonNull
    @Override
    public ButtonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ButtonHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ButtonHolder holder, int position) {
        final String name = data.get(position);
        // enable is captured at bind time. setButtonEnable rebinds the row through notify, which
        // installs a listener holding the new value.
        final boolean enable = !disabledNames.contains(name);
        holder.textView.setText(name);
        holder.textView.setEnabled(enable);
        holder.textView.setTextColor(enable ? Color.WHITE : Color.GRAY);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time, so the index is right after inserts or
                // removals. NO_POSITION (-1), seen while the row is being removed, is filtered out
                // below.
                int index = holder.getAdapterPosition();
                if (enable && clickListener != null && index >= 0) {
                    clickListener.onButtonClick(name, index);
                }
            }
        });
    }

    static class ButtonHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ButtonHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
