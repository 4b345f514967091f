package com.dradavia.personifyevents.presentation.eventDetails

import android.graphics.drawable.ColorDrawable
import android.widget.Button
import android.widget.TextView
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsSideEffect
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.event

class EventDetailsActivityTest : AppTest() {
    @Test
    fun withTheStandInDownThePrebuiltCopyStillShowsThePages() {
        server.stop()
        val activity = openEvent()
        assertEquals(R.id.a_event_details_nav_exhibitors, activity.navController.currentDestination?.id)
        settle { visibleTexts(activity.window.decorView).contains("Acme Cloud") }
        assertTrue(visibleTexts(activity.window.decorView).contains("Acme Cloud"))
    }

    @Test
    fun theDrawerListsThePagesAndEachEntryOpensItsPageWithItsTitle() {
        val activity = openEvent()
        val pages = server.event(6528)!!.getAsJsonArray("pages").map { it.asJsonObject }
        val menu = activity.navView.menu
        assertEquals(pages.map { it.get("name").asString }, (0 until menu.size()).map { menu.getItem(it).title.toString() })
        for (page in pages) {
            menu.performIdentifierAction(page.get("id").asInt, 0)
            val destination = NavigationHelper.getDestination(page.get("type").asString)
            settle { activity.navController.currentDestination?.id == destination && currentPage(activity) != null }
            assertEquals(page.toString(), destination, activity.navController.currentDestination?.id)
        }
        // The send page shows its text; a page opened from the drawer takes the drawer's name as title.
        assertTrue(activity.findViewById<TextView>(R.id.text_send).text.isNotEmpty())
        menu.performIdentifierAction(106, 0)
        settle { activity.toolbar.title == "Press Releases" }
        assertEquals("Press Releases", activity.toolbar.title)
        // Back returns to the page shown before.
        activity.onBackPressed()
        settle { activity.navController.currentDestination?.id == R.id.a_event_details_nav_send }
        assertEquals(R.id.a_event_details_nav_send, activity.navController.currentDestination?.id)
    }

    @Test
    fun aChangeOfTheStandInReachesAnOpenPageAfterASync() {
        EventDetailsSideEffect.syncIntervalMs = 200
        try {
            val activity = openEvent()
            settle { visibleTexts(activity.window.decorView).contains("Acme Cloud") }
            server.event(6528)!!.getAsJsonArray("exhibitors")[0].asJsonObject.addProperty("exhibitorName", "Acme Cloud Two")
            settle { visibleTexts(activity.window.decorView).contains("Acme Cloud Two") }
            assertTrue(visibleTexts(activity.window.decorView).contains("Acme Cloud Two"))
        } finally {
            EventDetailsSideEffect.syncIntervalMs = 60_000
        }
    }

    @Test
    fun customizationColoursReachAPage() {
        val activity = openEvent()
        open(activity, R.id.a_event_details_nav_logout)
        val button = activity.findViewById<Button>(R.id.logoutButton)
        assertEquals(0xFF1565C0.toInt(), (button.background as ColorDrawable).color)
        assertEquals(0xFF1565C0.toInt(), (activity.toolbar.background as ColorDrawable).color)
    }
}
