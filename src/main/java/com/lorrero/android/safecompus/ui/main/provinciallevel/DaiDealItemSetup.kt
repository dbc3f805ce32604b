package com.lorrero.android.safecompus.ui.main.provinciallevel

import android.view.View

/**
 * 省级待处理列表里一条事件（DaiDealBean）绑定时的作用域：图片区、待办区和各按钮的点击沿
 * outer 回到 DaiDealEmFragment；llEmergencyHistory 是该行的历史应急区域，待办里有
 * 类型 5 的事项时由待办区把它收起。
 */
internal class DaiDealItemSetup(val outer: DaiDealEmFragment, val llEmergencyHistory: View)

/**
 * DaiDealEmFragment 是最外一层，它的 outer 就是它自己：拆出来的各段 lambda 沿 outer 链
 * （长短随原来嵌套的层数）都停在这个 fragment 上。
 */
internal val DaiDealEmFragment.outer: DaiDealEmFragment
    get() = this
