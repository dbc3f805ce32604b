/*
 * Subclasses RxHttp's SimpleParser with String, giving second pull URL results a text parser.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import rxhttp.wrapper.parse.SimpleParser

class PullUrlSecondParser : SimpleParser<String>() {
}
