/*
 * Mutable menu entry holding an image resource id, display text, tag and authString; it is not a
 * data class, so equality is by reference.
 */
package com.lorrero.android.safecompus.model.bean

class BotZxxMenuBean (var imgRes:Int,var text:String,var tag:String,var authString:String)
