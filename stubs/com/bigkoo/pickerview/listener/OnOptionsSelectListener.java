// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only what
// the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** 选项选择器按“确定”时回调三列各自选中的位置；v 是被点的按钮。 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
