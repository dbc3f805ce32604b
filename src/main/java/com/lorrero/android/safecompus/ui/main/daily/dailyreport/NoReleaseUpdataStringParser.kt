/*
 * An RxHttp SimpleParser typed to String, adding no code of its own.
 */
package com.lorrero.android.safecompus.ui.main.daily.dailyreport

import rxhttp.wrapper.parse.SimpleParser

class NoReleaseUpdataStringParser : SimpleParser<String>()
