package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import rxhttp.wrapper.parse.SimpleParser

/**
 * 描述：待处理事件--问题上报
 */
class ToWtsbParser : SimpleParser<String>()
