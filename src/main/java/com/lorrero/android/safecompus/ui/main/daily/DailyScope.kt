package com.lorrero.android.safecompus.ui.main.daily

/**
 * 日常列表里拆出来的各段 lambda（*ClickListener、*Binder、*Block）沿着 outer 一层层回到
 * DailyFragment，链的长短随它们原来嵌套的层数而不同。DailyFragment 是最外一层，它的 outer
 * 就是它自己，所以不论链多长都停在这个 fragment 上。
 */
val DailyFragment.outer: DailyFragment
    get() = this
