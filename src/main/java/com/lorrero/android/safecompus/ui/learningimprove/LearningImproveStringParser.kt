/*
 * Declares a SimpleParser<String> with no overrides, so replies are read as plain text.
 */
package com.lorrero.android.safecompus.ui.learningimprove

import rxhttp.wrapper.parse.SimpleParser

class LearningImproveStringParser: SimpleParser<String>(){
}
