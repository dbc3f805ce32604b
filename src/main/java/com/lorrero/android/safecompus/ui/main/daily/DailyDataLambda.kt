package com.lorrero.android.safecompus.ui.main.daily

/**
 * Outer scope of a section's to-do list: RecycleSetupLambda reaches DailyFragment through its outer.
 */
class DailyDataLambda(val outer: DailyFragment)
