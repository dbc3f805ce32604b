/*
 * Declares an RxHttp SimpleParser subclass whose result type is String.
 */
package com.lorrero.android.safecompus.ui.uploadcamaro

import rxhttp.wrapper.parse.SimpleParser

class DailyReportParser : SimpleParser<String>()
