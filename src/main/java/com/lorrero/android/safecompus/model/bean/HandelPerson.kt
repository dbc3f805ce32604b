/*
 * Mutable id-and-name pair; reassigning either var changes its equals and hashCode results.
 */
package com.lorrero.android.safecompus.model.bean

data class HandelPerson(
    var handelId:String,
    var handelName:String
    )
