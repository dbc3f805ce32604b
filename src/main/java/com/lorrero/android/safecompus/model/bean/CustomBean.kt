/*
 * Mutable holder without an equals override, so two instances with equal fields still compare
 * unequal; imageRes starts at 0.
 */
package com.lorrero.android.safecompus.model.bean

//实例化图片及描述信息
class CustomBean {
    var imageDescription: String? = null
    var imageRes = 0
    var imgUrl: String? = null
}
