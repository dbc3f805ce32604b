package com.lorrero.android.safecompus.model.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * CommonTabLayout 的一个标签：标题和选中/未选中图标（0 表示无图标）。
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
