/*
 * Parses an HTTP response body as a plain String through RxHttp's SimpleParser.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import rxhttp.wrapper.parse.SimpleParser

internal class DaiDealFinishAndCheckedParser : SimpleParser<String>()
