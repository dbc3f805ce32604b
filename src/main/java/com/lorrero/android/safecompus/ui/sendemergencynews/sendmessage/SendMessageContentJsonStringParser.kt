/*
 * Empty SimpleParser<String> that reads the JSON-string send response as a String.
 */
package com.lorrero.android.safecompus.ui.sendemergencynews.sendmessage

import rxhttp.wrapper.parse.SimpleParser

class SendMessageContentJsonStringParser : SimpleParser<String>() {

}
