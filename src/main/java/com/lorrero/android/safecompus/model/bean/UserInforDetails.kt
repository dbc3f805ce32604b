/*
 * Holds one person's detail record as an immutable data class with generated equals, hashCode and
 * copy.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * birthDay and idExpiration are typed Any, so they accept any non-null value and callers must
 * check its type before use.
 */
data class UserInforDetails(
        val birthDay: Any,
        val comeFrom: String,
        val faceImage: String,
        val firstName: String,
        val gender: Int,
        val id: String,
        val idCard: String,
        val idExpiration: Any,
        val idImage: String,
        val idInstitute: String,
        val idType: String,
        val lastName: String,
        val name: String,
        val nation: String,
        val nativeType: Int,
        val phoneNumber: String,
        val residentList: List<Resident>
)
