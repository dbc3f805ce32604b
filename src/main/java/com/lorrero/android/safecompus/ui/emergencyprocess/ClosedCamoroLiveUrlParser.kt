/*
 * Subclasses RxHttp's SimpleParser with String, giving closed live URL results a text parser.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import rxhttp.wrapper.parse.SimpleParser

class ClosedCamoroLiveUrlParser : SimpleParser<String>() {
}
