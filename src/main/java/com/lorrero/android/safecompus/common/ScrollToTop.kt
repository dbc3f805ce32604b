/*
 * Contract for anything that can scroll its content back to the top.
 */
package com.lorrero.android.safecompus.common

interface ScrollToTop {
    fun scrollToTop()
}
