package com.lorrero.android.safecompus.ui.emergencyprocess.emergencycontact

import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.bean.EmergencyContactBean

/**
 * 获取该事件的所有通讯录列表 解析器
 */

class AllEmergencyContactParser: ResponseListParser<List<EmergencyContactBean>>()
