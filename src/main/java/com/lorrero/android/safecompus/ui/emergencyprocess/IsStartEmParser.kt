/*
 * Fixes ResponseParser's type argument to IsStartEmBean, giving this single-object request its own
 * parser.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import com.lorrero.android.safecompus.model.api.ResponseParser
import com.lorrero.android.safecompus.model.bean.IsStartEmBean

class IsStartEmParser : ResponseParser<IsStartEmBean>() {
}
