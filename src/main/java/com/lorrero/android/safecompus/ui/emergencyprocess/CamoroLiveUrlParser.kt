/*
 * Subclasses RxHttp's SimpleParser with String, giving live URL results a named text parser.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import rxhttp.wrapper.parse.SimpleParser

class CamoroLiveUrlParser : SimpleParser<String>() {
}
