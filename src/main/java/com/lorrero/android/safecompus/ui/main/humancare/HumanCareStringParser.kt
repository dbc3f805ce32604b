/*
 * Returns the paged list response body unparsed, as a String.
 */
package com.lorrero.android.safecompus.ui.main.humancare

import rxhttp.wrapper.parse.SimpleParser

class HumanCareStringParser : SimpleParser<String>()
