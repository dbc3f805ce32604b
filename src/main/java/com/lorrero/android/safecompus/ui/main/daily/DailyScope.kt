package com.lorrero.android.safecompus.ui.main.daily

/**
 * The lambdas split out of the daily lists (*ClickListener, *Binder, *Block) reach DailyFragment
 * through outer chains as long as their old nesting. DailyFragment is the outermost and its outer
 * is itself, so every chain ends there.
 */
val DailyFragment.outer: DailyFragment
    get() = this
