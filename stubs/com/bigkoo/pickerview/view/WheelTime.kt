// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only what
// the app calls (the shared date format the app uses in its logs).
package com.bigkoo.pickerview.view

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

class WheelTime private constructor() {
    companion object {
        @JvmField
        var dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    }
}
