/*
 * Holds a mutable list of Dto entries under one group name, id and order.
 */
package com.lorrero.android.safecompus.model.bean

class EmergencyContactBean(
    var dtoList: MutableList<Dto>,
    var group: String,
    var groupId: String,
    var order: Int
)
