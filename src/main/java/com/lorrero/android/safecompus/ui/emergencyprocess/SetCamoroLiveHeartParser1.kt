package com.lorrero.android.safecompus.ui.emergencyprocess

import rxhttp.wrapper.parse.SimpleParser

/**
 * setCamoroLiveHeart 第一个请求的 parser
 */

class SetCamoroLiveHeartParser1:SimpleParser<String>()
