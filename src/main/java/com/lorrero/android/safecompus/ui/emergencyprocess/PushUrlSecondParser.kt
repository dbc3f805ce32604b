/*
 * Subclasses RxHttp's SimpleParser with String, giving second push URL results a text parser.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import rxhttp.wrapper.parse.SimpleParser

class PushUrlSecondParser : SimpleParser<String>() {
}
