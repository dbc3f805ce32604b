package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import rxhttp.wrapper.parse.SimpleParser

/**
 * 描述：获取待处理事件的数据请求
 */
class GetDaiDealDataParser : SimpleParser<String>()
