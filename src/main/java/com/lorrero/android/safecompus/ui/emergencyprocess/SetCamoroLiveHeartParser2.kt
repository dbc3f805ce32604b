package com.lorrero.android.safecompus.ui.emergencyprocess

import rxhttp.wrapper.parse.SimpleParser

/**
 * setCamoroLiveHeart 第二个请求的 parser
 */

class SetCamoroLiveHeartParser2:SimpleParser<String>()
