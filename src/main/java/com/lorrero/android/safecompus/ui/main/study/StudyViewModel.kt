/*
 * Declares StudyViewModel as a BaseViewModel subclass that adds no state or behaviour.
 */
package com.lorrero.android.safecompus.ui.main.study

import com.lorrero.android.safecompus.base.BaseViewModel

class StudyViewModel():BaseViewModel() {


}
