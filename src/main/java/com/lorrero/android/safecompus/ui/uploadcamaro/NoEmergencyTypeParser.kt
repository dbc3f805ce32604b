/*
 * Adds nothing to SimpleParser<String>; being private, it is usable only within this file.
 */
package com.lorrero.android.safecompus.ui.uploadcamaro

import rxhttp.wrapper.parse.SimpleParser

private class NoEmergencyTypeParser : SimpleParser<String>()
