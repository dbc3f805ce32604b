package com.lorrero.android.safecompus.model.bean

/**
 * 确认查寝结果的请求体：id 查寝记录，backStatus 在寝2 已请假3 晚归4 未归5，feedback 反馈内容。
 */
class SureXcBean {
    var id: String? = null
    var backStatus: Int? = null
    var feedback: String? = null
}
