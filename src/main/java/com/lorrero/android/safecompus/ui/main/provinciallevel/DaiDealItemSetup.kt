package com.lorrero.android.safecompus.ui.main.provinciallevel

import android.view.View

/**
 * Scope of binding one incident (DaiDealBean) of the province's pending list: taps on images, to-dos and
 * buttons reach DaiDealEmFragment through outer; llEmergencyHistory is the row's history, which the
 * to-dos collapse when one is of type 5.
 */
internal class DaiDealItemSetup(val outer: DaiDealEmFragment, val llEmergencyHistory: View)

/**
 * DaiDealEmFragment is the outermost and its outer is itself, so every outer chain of the split-out
 * lambdas (as long as their old nesting) ends there.
 */
internal val DaiDealEmFragment.outer: DaiDealEmFragment
    get() = this
