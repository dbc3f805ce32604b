/*
 * Subclasses RxHttp's SimpleParser with String, giving injured statistic results a named text
 * parser.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import rxhttp.wrapper.parse.SimpleParser

class AllInjuredStatisticParser : SimpleParser<String>() {
}
