/*
 * Subclasses RxHttp's SimpleParser with String, giving these button results a named text parser.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import rxhttp.wrapper.parse.SimpleParser

class AllEmergencyButtonParser : SimpleParser<String>() {
}
