package com.lorrero.android.safecompus.ui.eventhistory

import rxhttp.wrapper.parse.SimpleParser

/**
 * 返回请求为String的数据转换
 */
class EventHistoryStringParser() : SimpleParser<String>() {
}
