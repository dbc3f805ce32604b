/*
 * Declares the parser that getSelectOrganization uses to read responses as Strings.
 */
package com.lorrero.android.safecompus.ui.selcetschool

import rxhttp.wrapper.parse.SimpleParser

class SelectOrganizationParser : SimpleParser<String>()
