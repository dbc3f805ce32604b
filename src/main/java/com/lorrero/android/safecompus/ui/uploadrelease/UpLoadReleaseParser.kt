package com.lorrero.android.safecompus.ui.uploadrelease

import rxhttp.wrapper.parse.SimpleParser

/**
 * Yields the raw response body as a String, so UpLoadReleaseModel can read code, message and
 * results by hand.
 */
class UpLoadReleaseParser : SimpleParser<String>()
