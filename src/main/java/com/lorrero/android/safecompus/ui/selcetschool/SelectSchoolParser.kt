/*
 * Declares the parser that getSelectSchool uses to read responses as Strings.
 */
package com.lorrero.android.safecompus.ui.selcetschool

import rxhttp.wrapper.parse.SimpleParser

class SelectSchoolParser : SimpleParser<String>()
