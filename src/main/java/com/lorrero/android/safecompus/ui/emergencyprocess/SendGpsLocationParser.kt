/*
 * String SimpleParser used by sendGpsLocationRequest to read the update response.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import rxhttp.wrapper.parse.SimpleParser

class SendGpsLocationParser : SimpleParser<String>()
