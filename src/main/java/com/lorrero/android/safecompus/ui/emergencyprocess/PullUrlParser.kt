/*
 * Subclasses RxHttp's SimpleParser with String, giving pull URL results a named text parser.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import rxhttp.wrapper.parse.SimpleParser

class PullUrlParser : SimpleParser<String>() {
}
