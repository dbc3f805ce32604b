package com.lorrero.android.safecompus.ui.main.daily

/**
 * 板块内待办列表的外层作用域：RecycleSetupLambda 由它经 outer 回到 DailyFragment。
 */
class DailyDataLambda(val outer: DailyFragment)
