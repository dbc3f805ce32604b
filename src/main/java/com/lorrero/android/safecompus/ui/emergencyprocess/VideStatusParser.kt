/*
 * Subclasses RxHttp's SimpleParser with String, giving VideStatus results a named text parser.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import rxhttp.wrapper.parse.SimpleParser

class VideStatusParser : SimpleParser<String>() {
}
