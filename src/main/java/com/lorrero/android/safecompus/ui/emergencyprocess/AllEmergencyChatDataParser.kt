/*
 * Fixes ResponseListParser's type argument to List<EmChatBean>, giving chat data requests their
 * own parser.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.bean.EmChatBean

class AllEmergencyChatDataParser : ResponseListParser<List<EmChatBean>>() {
}
