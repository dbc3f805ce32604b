/*
 * Checks which fragment MainActivity shows: the first tab by default, the tab each bottom-menu
 * item selects, and the tab named by the TOEMERGENCY extra at start. shown lists the classes of
 * the visible fragments, so each assertion also proves only one fragment is visible at a time.
 */
package com.lorrero.android.safecompus.ui.main

import android.content.Intent
import android.view.View
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.main.daily.DailyFragment
import com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal.DaiDealFragment
import com.lorrero.android.safecompus.ui.main.mine.MineFragment
import com.lorrero.android.safecompus.ui.main.news.NewsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The main screen's tabs: the bottom menu switches the four fragments; the to_emergency extra picks the first one. */
@RunWith(RobolectricTestRunner::class)
class MainTabsJobTest : JobTest() {
    /**
     * Hidden fragments stay in the manager, so visibility, not membership, tells which tab is on
     * screen.
     */
    private fun MainActivity.shown() = supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }

    @Test
    fun bottomMenuSwitchesTheTabsAndTheExtraChoosesTheFirst() {
        logInSchoolUser()
        val main = open(MainActivity::class.java)
        idle()
        assertEquals(listOf(DailyFragment::class.java), main.shown())
        // The tabs are visited from last to first, so every click changes the visible fragment and
        // the loop ends back on DailyFragment.
        for ((tab, fragment) in listOf(R.id.tab4 to MineFragment::class.java, R.id.tab3 to NewsFragment::class.java,
                R.id.tab2 to DaiDealFragment::class.java, R.id.tab1 to DailyFragment::class.java)) {
            main.findViewById<View>(tab).performClick()
            idle()
            assertEquals(listOf(fragment), main.shown())
        }
        // An extra of emergency selects DaiDealFragment and news selects NewsFragment, each on a
        // fresh activity.
        val toEmergency = open(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra(MainActivity.TOEMERGENCY, "emergency"))
        idle()
        assertEquals(listOf(DaiDealFragment::class.java), toEmergency.shown())
        val toNews = open(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra(MainActivity.TOEMERGENCY, "news"))
        idle()
        assertEquals(listOf(NewsFragment::class.java), toNews.shown())
    }
}
