// Stand-in for LabelsView (com.donkingliang.labels), which no registry here serves: only what the
// app calls. Java, because the Kotlin callers use both setX(..) and property syntax (maxSelect = ..,
// selectType = .., labels = ..) and implement the listeners with platform-typed parameters.
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels, one TextView each, wrapping into rows. A click calls OnLabelClickListener, then changes
 * the selection by type (each change calls OnLabelSelectChangeListener): NONE; SINGLE (a second
 * click deselects); SINGLE_IRREVOCABLY; MULTI (default), up to maxSelect (<= 0: no limit).
 * Changing the type or the labels clears the selection.
 */
public class LabelsView extends ViewGroup implements View.OnClickListener {

    public enum SelectType {
        NONE, SINGLE, SINGLE_IRREVOCABLY, MULTI
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    private static final int COLOR_NORMAL_TEXT = Color.parseColor("#333333");
    private static final int COLOR_NORMAL_BG = Color.parseColor("#F2F2F2");
    private static final int COLOR_SELECTED = Color.parseColor("#009FE8");

    private final List<String> labels = new ArrayList<>();
    /** Selected positions, in selection order. */
    private final List<Integer> selects = new ArrayList<>();
    private SelectType selectType = SelectType.MULTI;
    private int maxSelect = 0;
    private OnLabelClickListener labelClickListener;
    private OnLabelSelectChangeListener labelSelectChangeListener;

    private final int wordMargin;
    private final int lineMargin;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes go only to ViewGroup, so label colours, text size, padding and margins are
     * fixed here, while the library reads them, and the select type and maxSelect, from its own
     * XML attributes.
     */
    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wordMargin = dp(8);
        lineMargin = dp(8);
    }

    // ---- Labels ----

    public void setLabels(List<String> labels) {
        clearSelects();
        this.labels.clear();
        removeAllViews();
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                String text = labels.get(i);
                this.labels.add(text);
                addView(newLabel(text, i));
            }
        }
        requestLayout();
    }

    public List<String> getLabels() {
        return new ArrayList<>(labels);
    }

    private TextView newLabel(String text, int position) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setGravity(Gravity.CENTER);
        label.setPadding(dp(12), dp(6), dp(12), dp(6));
        label.setTag(position);
        label.setOnClickListener(this);
        paint(label, false);
        return label;
    }

    private void paint(TextView label, boolean selected) {
        label.setSelected(selected);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(14));
        bg.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL_BG);
        label.setBackground(bg);
        label.setTextColor(selected ? Color.WHITE : COLOR_NORMAL_TEXT);
    }

    // ---- Selection ----

    public void setSelectType(SelectType selectType) {
        SelectType type = selectType == null ? SelectType.NONE : selectType;
        if (type != this.selectType) {
            this.selectType = type;
            clearSelects();
        }
    }

    public SelectType getSelectType() {
        return selectType;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
        if (selectType == SelectType.MULTI && maxSelect > 0) {
            while (selects.size() > maxSelect) {
                setSelected(selects.get(selects.size() - 1), false);
            }
        }
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    /** Selects only these positions (the first one when single). */
    public void setSelects(int... positions) {
        List<Integer> list = new ArrayList<>();
        if (positions != null) {
            for (int p : positions) list.add(p);
        }
        setSelects(list);
    }

    /** Selects only these positions (the first one when single). */
    public void setSelects(List<Integer> positions) {
        if (selectType == SelectType.NONE) return;
        List<Integer> wanted = new ArrayList<>();
        if (positions != null) {
            for (Integer p : positions) {
                if (p == null || p < 0 || p >= getChildCount() || wanted.contains(p)) continue;
                if (selectType != SelectType.MULTI && !wanted.isEmpty()) break;
                if (selectType == SelectType.MULTI && maxSelect > 0 && wanted.size() >= maxSelect) break;
                wanted.add(p);
            }
        }
        for (Integer p : new ArrayList<>(selects)) {
            if (!wanted.contains(p)) setSelected(p, false);
        }
        for (Integer p : wanted) {
            if (!selects.contains(p)) setSelected(p, true);
        }
    }

    private void clearSelects() {
        for (Integer p : new ArrayList<>(selects)) {
            setSelected(p, false);
        }
    }

    private void setSelected(int position, boolean selected) {
        TextView label = (TextView) getChildAt(position);
        if (selected) {
            if (!selects.contains(position)) selects.add(position);
        } else {
            selects.remove(Integer.valueOf(position));
        }
        paint(label, selected);
        if (labelSelectChangeListener != null) {
            labelSelectChangeListener.onLabelSelectChange(label, labels.get(position), selected, position);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        TextView label = (TextView) v;
        if (labelClickListener != null) {
            labelClickListener.onLabelClick(label, labels.get(position), position);
        }
        boolean selected = selects.contains(position);
        switch (selectType) {
            case NONE:
                break;
            case SINGLE:
                if (selected) {
                    setSelected(position, false);
                } else {
                    clearSelects();
                    setSelected(position, true);
                }
                break;
            case SINGLE_IRREVOCABLY:
                if (!selected) {
                    clearSelects();
                    setSelected(position, true);
                }
                break;
            case MULTI:
                if (selected) {
                    setSelected(position, false);
                } else if (maxSelect <= 0 || selects.size() < maxSelect) {
                    setSelected(position, true);
                }
                break;
        }
    }

    // ---- Listeners ----

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.labelClickListener = listener;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        this.labelSelectChangeListener = listener;
    }

    // ---- Wrapping layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lineWidth > 0 && lineWidth + wordMargin + w > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + lineMargin;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? wordMargin : 0) + w;
            lineHeight = Math.max(lineHeight, h);
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + lineMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + wordMargin;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
