/*
 * Fixes ResponseListParser's type argument to List<EmergencyContactBean>, giving contact requests
 * their own named parser.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.bean.EmergencyContactBean

class AllEmergencyContactParser : ResponseListParser<List<EmergencyContactBean>>() {
}
