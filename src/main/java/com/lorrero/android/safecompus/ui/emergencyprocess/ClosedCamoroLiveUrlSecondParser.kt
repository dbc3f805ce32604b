/*
 * Subclasses RxHttp's SimpleParser with String, giving second closed live URL results a parser.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import rxhttp.wrapper.parse.SimpleParser

class ClosedCamoroLiveUrlSecondParser : SimpleParser<String>() {
}
