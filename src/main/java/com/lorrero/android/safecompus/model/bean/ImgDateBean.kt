/*
 * Mutable pair of a file's URL and name; both are non-null var fields.
 */
package com.lorrero.android.safecompus.model.bean

data class ImgDateBean (var fileUrl:String,var fileName:String)
