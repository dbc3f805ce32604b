package com.lorrero.android.safecompus.model.bean

/**
 * Body of a dorm check confirmation: id of the check, backStatus (2 in, 3 on leave, 4 late, 5 absent), feedback.
 */
class SureXcBean {
    var id: String? = null
    var backStatus: Int? = null
    var feedback: String? = null
}
