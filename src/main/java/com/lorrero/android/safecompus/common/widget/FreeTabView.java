/*
 * Builds a horizontal tab bar with one equal-width column per title, each showing an icon above a
 * label. init creates each column as a vertical LinearLayout and stores its icon and label in two
 * lists with the same order. It also makes a click on the column call setSelect and then the
 * listener. setSelect uses those lists and the stored icon arrays to show every tab as normal and
 * then one tab as selected, so init must run before any call to setSelect.
 */
package com.lorrero.android.safecompus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrero.android.safecompus.R;
import com.lorrero.android.safecompus.ext.FloatExtKt;
import com.lorrero.android.safecompus.utils.ClickFastUtils;
import com.lorrero.android.safecompus.utils.ScreenUtilKt;

import java.util.ArrayList;
import java.util.List;

public class FreeTabView extends LinearLayout {

    /**
     * Kept in the same order as childLlIv: entry i is the label of tab i, and setSelect recolours
     * it.
     */
    private List<TextView> childLlTv = new ArrayList<>();
    private List<ImageView> childLlIv = new ArrayList<>();
    private Context mContext;
    /**
     * Kept from init so that setSelect can reset icons later; both icon arrays need at least one
     * entry per title.
     */
    private int[] mNormalIcons;
    private int[] mSelectIcons;

    public FreeTabView(Context context) {
        this(context,null);
    }

    public FreeTabView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FreeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * mTitles holds string resource ids, passed to TextView.setText(int); an empty array makes the
     * width division below throw ArithmeticException.
     */
    public void init(int[] mTitles, int[] normalIcons, int[] selectIcons, TabViewOnItemSelectListener tabViewOnItemSelectListener) {
        int size = mTitles.length;
        this.mNormalIcons = normalIcons;
        this.mSelectIcons = selectIcons;
        // The screen width is split evenly, e.g. 1080 px over 4 titles gives 270 px per tab;
        // integer division drops the remainder of an uneven split.
        int childWidthSize = ScreenUtilKt.getSreenWidth(mContext) / size;
        //循环向FreeTabView添加自对应数目的子LinearLayout
        for (int i = 0; i < mTitles.length; i++) {
            LinearLayout childLl = new LinearLayout(mContext);
            childLl.setOrientation(VERTICAL);
            // Lets the enlarged second icon, which a negative margin below pushes upward, draw
            // past this column's top edge.
            childLl.setClipChildren(false);
            childLl.setGravity(Gravity.CENTER);
            LayoutParams llLp = new LayoutParams(childWidthSize, ViewGroup.LayoutParams.MATCH_PARENT);
            childLl.setLayoutParams(llLp);

            //ImageView选择器
            ImageView imageView = new ImageView(mContext);
            LayoutParams ivLp = new LayoutParams(
                    FloatExtKt.dpToPxInt(20),
                    FloatExtKt.dpToPxInt(20));
            ivLp.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(ivLp);
            imageView.setImageResource(normalIcons[i]);
            //TextView选择器
            TextView textView = new TextView(mContext);
            LayoutParams tvLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvLp.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(tvLp);
            textView.setText(mTitles[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            childLl.addView(imageView);
            childLl.addView(textView);
            // The tab at index 1 gets a 50 dp icon raised by 15 dp. These params are already set
            // on the icon, so the change still applies at the first layout.
            if ( i==1 ){
                ivLp.width = FloatExtKt.dpToPxInt(50);
                ivLp.height = FloatExtKt.dpToPxInt(50);
                ivLp.setMargins(0, -FloatExtKt.dpToPxInt(15), 0, 0);
            }
            addView(childLl);

            childLlIv.add(imageView);
            childLlTv.add(textView);
            // The id equals the index, so the click handler can get the position back through
            // v.getId().
            childLl.setId(i);
            childLl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickFastUtils.isFastClick();
                    // The highlight changes before the listener runs, so the listener already sees
                    // the new selection; a null listener only skips the callback.
                    setSelect(v.getId());
                    if (tabViewOnItemSelectListener != null) {
                        tabViewOnItemSelectListener.onItemSelect(v.getId());
                    }
                }
            });
        }
        // Tab 0 starts selected without notifying the listener.
        setSelect(0);
    }
    /**
     * position must be a built tab index. Resetting every tab first means exactly one tab shows
     * the selected icon and colour.
     */
    public void setSelect(int position) {
        for (int i = 0; i < childLlIv.size(); i++) {
            childLlIv.get(i).setImageResource(mNormalIcons[i]);
            childLlTv.get(i).setTextColor(getResources().getColor(R.color.tab_view_tv_normal));
        }
        childLlIv.get(position).setImageResource(mSelectIcons[position]);
        childLlTv.get(position).setTextColor(getResources().getColor(R.color.tab_view_tv_select));
    }
    public interface TabViewOnItemSelectListener {
        void onItemSelect(int position);
    }
}
