/*
 * Adds nothing to SimpleParser, so responses are parsed to a String.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import rxhttp.wrapper.parse.SimpleParser

class FinishAndCheckedParser : SimpleParser<String>()
