/*
 * Supplies RxHttp with a String-typed parser for the finished-incident list request.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.finishdeal

import rxhttp.wrapper.parse.SimpleParser

class FinishDealStringParser : SimpleParser<String>()
