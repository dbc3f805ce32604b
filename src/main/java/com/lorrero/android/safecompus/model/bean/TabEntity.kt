package com.lorrero.android.safecompus.model.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * A CommonTabLayout tab: title, selected and unselected icons (0 for none).
 */
class TabEntity(
    private val title: String,
    private val selectedIcon: Int,
    private val unSelectedIcon: Int
) : CustomTabEntity {
    override fun getTabTitle(): String = title
    override fun getTabSelectedIcon(): Int = selectedIcon
    override fun getTabUnselectedIcon(): Int = unSelectedIcon
}
