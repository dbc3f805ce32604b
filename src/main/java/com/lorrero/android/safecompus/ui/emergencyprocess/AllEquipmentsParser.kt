/*
 * Fixes ResponseListParser's type argument to List<AllEquipmentsBean>, giving equipment requests
 * their own parser.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.bean.AllEquipmentsBean

class AllEquipmentsParser : ResponseListParser<List<AllEquipmentsBean>>() {
}
