package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import rxhttp.wrapper.parse.SimpleParser

/**
 * 描述：待处理事件--启动预案
 */
class ToStartplanParser : SimpleParser<String>()
