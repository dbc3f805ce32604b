/*
 * Subclasses RxHttp's SimpleParser with String, giving live state results a named text parser.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import rxhttp.wrapper.parse.SimpleParser

class LiveStateParser : SimpleParser<String>() {
}
