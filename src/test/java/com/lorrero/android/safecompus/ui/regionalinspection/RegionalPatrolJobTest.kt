/*
 * Drives the home screen's area-patrol button against seeded areas and equipment and checks where
 * the app goes next. tapPatrol opens MainActivity and drains the screens it started on opening. It
 * then taps the button and waits for either a started screen or the no-task toast. The first test
 * follows that intent into RegionalInspectionActivity; the second seeds nothing and expects only
 * the toast. Both run as the school user logged in by data.
 */
package com.lorrero.android.safecompus.ui.regionalinspection

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.onlycamaro.OnlyCamaroActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The home screen's "区域巡查": the areas and their equipment, one area's equipment, the photo of a round; none to patrol. */
@RunWith(RobolectricTestRunner::class)
class RegionalPatrolJobTest : JobTest() {
    @Before
    fun data() {
        // Runs before every test, so both tests patrol as a school user. Areas and equipment are
        // seeded per test, which is how the second test gets none.
        logInSchoolUser()
    }

    /** Taps "区域巡查" on the home tab and gives the screen the app starts then, if any. */
    private fun tapPatrol(): Intent? {
        val main = open(MainActivity::class.java)
        idle()
        // Drains the screens MainActivity started while opening, so the intent returned after the
        // tap is the one the tap caused and not an earlier one.
        while (nextScreen() != null) Unit
        main.findViewById<View>(R.id.llGoAreaLine).performClick()
        var next: Intent? = null
        // Stops on whichever comes first: a started screen or the no-task toast. next keeps the
        // intent, or stays null when only the toast came.
        waitUntil("the answer to 区域巡查") { next = nextScreen(); next != null || ShadowToast.getTextOfLatestToast() == "暂无可巡查的任务！" }
        return next
    }

    @Test
    fun areasAndTheirEquipmentAreShownAndARoundOpensTheCamera() {
        seed("areas", """[{"id":"a1","regionName":"教学楼","regionKind":"ZDQY","tag":""},{"id":"a2","regionName":"操场","regionKind":"GGCC","tag":""}]""")
        seed("resources", """[{"id":"e1","uuid":"u1","belongRegion":"a1","kindName":"灭火器","kindId":"MHQ","desc":"一楼灭火器","latitude":"30.50","longitude":"114.30","solveStatus":"1"},
            {"id":"e2","uuid":"u2","belongRegion":"a2","kindName":"消防栓","kindId":"XFS","desc":"东门消防栓","latitude":"30.51","longitude":"114.31","solveStatus":"0"}]""")
        val intent = tapPatrol()
        assertEquals(RegionalInspectionActivity::class.java.name, intent?.component?.className)
        val screen = open(RegionalInspectionActivity::class.java, intent)
        val areas = screen.findViewById<RecyclerView>(R.id.rvAllRouadLine)
        val equipment = screen.findViewById<RecyclerView>(R.id.rvAllBotRouadLine)
        waitUntil("both areas' equipment") { areas.adapter?.itemCount == 2 && equipment.adapter?.itemCount == 2 }
        // Of the two pieces of equipment, e1 has solveStatus "1" and e2 has "0"; 1 of 2 gives 50%.
        assertEquals("50%", screen.findViewById<TextView>(R.id.tvFinnishBf).text.toString())

        // Row 1 is the second seeded area, a2. Only e2 belongs to it, so the list shrinks to one
        // row and the share drops to 0%, since e2's solveStatus is "0".
        row(areas, 1).performClick()
        waitUntil("the playground's equipment") { equipment.adapter?.itemCount == 1 }
        assertEquals("操场资源列表", screen.findViewById<TextView>(R.id.tvLcResourceList).text.toString())
        assertEquals("0%", screen.findViewById<TextView>(R.id.tvFinnishBf).text.toString())
        // The detail request must carry the tapped area's id in params.ids, so the equipment is
        // fetched again for the chosen area.
        assertEquals("a2", received("/api/safe/app/emergenceResources/batchFindDetailByRegion").last().asJsonObject["params"].asJsonObject["ids"].asString)

        viewWithText(screen.window.decorView, "上报")!!.performClick()
        assertEquals(OnlyCamaroActivity::class.java.name, nextScreen()?.component?.className)
    }

    @Test
    fun noAreasToPatrolSaysSoAndOpensNothing() {
        val intent = tapPatrol()
        // assertNotEquals also passes when intent is null, which is what tapPatrol returns when
        // only the toast came.
        assertNotEquals(RegionalInspectionActivity::class.java.name, intent?.component?.className)
        assertEquals("暂无可巡查的任务！", ShadowToast.getTextOfLatestToast())
    }
}
