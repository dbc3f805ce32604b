/*
 * Supplies the response parser for lists of student safety-agreement records, used by the view
 * model's request.
 */
package com.lorrero.android.safecompus.ui.zxx.myactivities.signsafetyletter

import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.bean.CheckStudentSignSafeArgumentBean

class SignSafetyLetterListParser : ResponseListParser<List<CheckStudentSignSafeArgumentBean>>() {
}
