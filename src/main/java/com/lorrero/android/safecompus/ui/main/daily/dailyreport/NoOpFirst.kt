/*
 * A private singleton function that takes no arguments and does nothing.
 */
package com.lorrero.android.safecompus.ui.main.daily.dailyreport

private object NoOpFirst : () -> Unit {
    override fun invoke() {}
}
