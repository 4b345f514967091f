/*
 * Drives the event details screen under Robolectric against the test server. It covers drawer
 * navigation built from the event's pages, toolbar titles and the home button, and the back stack.
 * It also covers periodic sync, customisation colours, and an observer count on a page that comes
 * back. The first test shows that the pages still render from a prebuilt copy when the server is
 * stopped.
 */
package com.dradavia.personifyevents.presentation.eventDetails

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LifecycleRegistry
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsSideEffect
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationHelper
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.ExhibitorsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.login.LogoutFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.SpeakerDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.SpeakersFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.fakes.RoboMenuItem
import stubserver.event

class EventDetailsActivityTest : AppTest() {
    @Test
    fun withTheStandInDownThePrebuiltCopyStillShowsThePages() {
        // With the server stopped before opening, nothing can be fetched, so what is shown must
        // come from the prebuilt copy.
        server.stop()
        val activity = openEvent()
        assertEquals(R.id.a_event_details_nav_exhibitors, activity.navController.currentDestination?.id)
        settle { visibleTexts(activity.window.decorView).contains("Acme Cloud") }
        assertTrue(visibleTexts(activity.window.decorView).contains("Acme Cloud"))
    }

    @Test
    fun theDrawerListsThePagesAndEachEntryOpensItsPageWithItsTitle() {
        val activity = openEvent()
        // The expected drawer entries come from the server's own data for event 6528, in order.
        val pages = server.event(6528)!!.getAsJsonArray("pages").map { it.asJsonObject }
        val menu = activity.navView.menu
        // Menu titles must match the page names one for one, in the same order.
        assertEquals(pages.map { it.get("name").asString }, (0 until menu.size()).map { menu.getItem(it).title.toString() })
        for (page in pages) {
            menu.performIdentifierAction(page.get("id").asInt, 0)
            // Maps the page's type string to the navigation destination that the entry should
            // open.
            val destination = NavigationHelper.getDestination(page.get("type").asString)
            settle { activity.navController.currentDestination?.id == destination && currentPage(activity) != null }
            assertEquals(page.toString(), destination, activity.navController.currentDestination?.id)
        }
        // The send page shows its text; a page opened from the drawer takes the drawer's name as title.
        assertTrue(activity.findViewById<TextView>(R.id.text_send).text.isNotEmpty())
        // Entry 106 is a page whose drawer name, "Press Releases", must become the toolbar title.
        menu.performIdentifierAction(106, 0)
        settle { activity.toolbar.title == "Press Releases" }
        assertEquals("Press Releases", activity.toolbar.title)
        // Back returns to the page shown before.
        activity.onBackPressed()
        settle { activity.navController.currentDestination?.id == R.id.a_event_details_nav_send }
        assertEquals(R.id.a_event_details_nav_send, activity.navController.currentDestination?.id)
    }

    @Test
    fun drawerPagesShowTheDrawerButtonAndBackWalksThePagesWithTheirTitles() {
        val activity = openEvent()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toolbar's button, as the action bar hands its tap on.
        val tapHome = { activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(android.R.id.home)) }
        // Opens two drawer pages in turn, logout (111) and then speakers (103), so back has pages
        // to walk past the first one shown.
        for ((pageId, destination) in listOf(111 to R.id.a_event_details_nav_logout, 103 to R.id.a_event_details_nav_speakers)) {
            activity.navView.menu.performIdentifierAction(pageId, 0)
            settle { activity.navController.currentDestination?.id == destination && currentPage(activity)?.isResumed == true }
        }
        assertEquals(View.VISIBLE, activity.searchIcon.visibility)
        tapHome()
        // computeScroll() steps the drawer's settle animation on each poll, so the drawer can
        // reach the open state.
        settle { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // Closing without animation leaves no slide in progress for the next steps.
        drawer.closeDrawer(GravityCompat.START, false)

        // A page opened from a page shows the arrow, which returns to the page it came from.
        open(activity, R.id.a_event_details_nav_speaker_details, bundleOf(SpeakerDetailsFragment.BundleKey.SpeakerId.key to 601))
        // The same tap now goes up instead of opening the drawer, which the following asserts
        // check.
        tapHome()
        settle { currentPage(activity) is SpeakersFragment }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals("Speakers", activity.toolbar.title)

        // Back walks the pages visited, each with its title again, and leaves the event from the first.
        activity.onBackPressed()
        settle { currentPage(activity) is LogoutFragment }
        assertEquals("My Account", activity.toolbar.title)
        activity.onBackPressed()
        settle { currentPage(activity) is ExhibitorsFragment }
        assertEquals("Exhibitors", activity.toolbar.title)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aChangeOfTheStandInReachesAnOpenPageAfterASync() {
        // Shortens the sync period so that a server change shows up within settle's 5 s default.
        EventDetailsSideEffect.syncIntervalMs = 200
        try {
            val activity = openEvent()
            settle { visibleTexts(activity.window.decorView).contains("Acme Cloud") }
            // Renames the first exhibitor in the server's data; only a sync can bring the new name
            // to the screen.
            server.event(6528)!!.getAsJsonArray("exhibitors")[0].asJsonObject.addProperty("exhibitorName", "Acme Cloud Two")
            settle { visibleTexts(activity.window.decorView).contains("Acme Cloud Two") }
            assertTrue(visibleTexts(activity.window.decorView).contains("Acme Cloud Two"))
        } finally {
            // Sets the period back to 60 000 ms in finally, so later tests are not affected even
            // if this one fails.
            EventDetailsSideEffect.syncIntervalMs = 60_000
        }
    }

    @Test
    fun customizationColoursReachAPage() {
        val activity = openEvent()
        open(activity, R.id.a_event_details_nav_logout)
        val button = activity.findViewById<Button>(R.id.logoutButton)
        // The logout button and the toolbar must both carry the event's customisation colour as a
        // plain colour drawable.
        assertEquals(0xFF1565C0.toInt(), (button.background as ColorDrawable).color)
        assertEquals(0xFF1565C0.toInt(), (activity.toolbar.background as ColorDrawable).color)
    }

    @Test
    fun theSendPageTakesNoNewObserverEachTimeItComesBack() {
        val activity = openEvent()
        val send = open(activity, R.id.a_event_details_nav_send)!!
        // Counts the fragment's lifecycle observers after its first show.
        val observers = (send.lifecycle as LifecycleRegistry).observerCount
        open(activity, R.id.a_event_details_nav_speakers)
        activity.onBackPressed()
        // An identity check: back must return the same fragment instance, not a new one.
        settle { currentPage(activity) === send }
        // An equal count after the return shows that no observer was added while the page came
        // back.
        assertEquals(observers, (send.lifecycle as LifecycleRegistry).observerCount)
    }
}
