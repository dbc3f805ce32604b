/*
 * Like File, a name-and-URL pair, but both properties are var and can be reassigned.
 */
package com.lorrero.android.safecompus.model.bean

data class Files(
    var fileName: String,
    var fileUrl: String
)
