package com.lorrero.android.safecompus.ui.emergencyresource

import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.bean.EmergencyResourcesBean

/**
 * 应急资源
 */
class EmergencyResourcesListParser():ResponseListParser<List<EmergencyResourcesBean>>()
