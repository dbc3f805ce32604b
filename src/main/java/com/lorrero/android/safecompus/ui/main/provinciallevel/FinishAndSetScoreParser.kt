/*
 * A named SimpleParser subclass whose parsed result type is String.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import rxhttp.wrapper.parse.SimpleParser

class FinishAndSetScoreParser : SimpleParser<String>()
