package com.lorrero.android.safecompus.ui.emergencyprocess

import rxhttp.wrapper.parse.SimpleParser

/**
 * 获取学校信息 解析器
 */

class ZxxSchoolInforParser: SimpleParser<String>()
