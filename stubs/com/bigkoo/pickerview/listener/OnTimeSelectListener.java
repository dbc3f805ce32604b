// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only what
// the app calls. Java, so that Kotlin callers may take the date as Date or Date?.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Called with the picked time on "确定"; v is the button. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
