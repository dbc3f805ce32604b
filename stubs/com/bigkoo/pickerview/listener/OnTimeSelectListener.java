// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only what
// the app calls. Java, so that Kotlin callers may take the date as Date or Date?.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** 时间选择器按“确定”时回调选中的时间；v 是被点的按钮。 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
