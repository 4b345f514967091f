/*
 * Tests the notifications page: rows newest first, each with a date line, the detail page of a
 * tapped notification, and the 24-hour clock setting. openNotification opens the event, settles on
 * a caller's ready condition, opens the list, taps the row with the given title and returns the
 * detail page's visible texts. The ready step lets a test hold back until state it has changed is
 * loaded.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.notifications

import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.eventDetails.pages.notificationDetails.NotificationDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.products.clickRow
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.withText
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.Store
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.kodein.di.generic.instance
import stubserver.event

class NotificationsTest : AppTest() {
    private val listId = R.id.a_event_details_f_notifications_view_list

    private fun openNotification(title: String, ready: () -> Boolean = { true }): List<String> {
        val activity = openEvent()
        // Default ready is true at once; the military-time test passes a check on
        // EventDetailsState so the list opens only after the flag is set.
        settle(until = ready)
        val page = open(activity, R.id.a_event_details_nav_notifications)!!.requireView()
        settle { page.withText(title) != null }
        page.clickRow(listId, title)
        settle { currentPage(activity) is NotificationDetailsFragment }
        return visibleTexts(currentPage(activity)!!.requireView())
    }

    @Test
    fun listsTheEventsNotificationsNewestFirst() {
        val page = open(openEvent(), R.id.a_event_details_nav_notifications)!!.requireView()
        settle { visibleTexts(page).size == 4 }
        // Titles and dates alternate, the newer notification first.
        assertEquals(listOf("Keynote moved", "May 12, 2027", "Welcome", "May 12, 2027"), visibleTexts(page))
    }

    @Test
    fun tappingANotificationShowsItsTextAndTime() {
        assertEquals(listOf("Welcome", "May 12, 2027 08:00 AM", "Doors open at 8:30."), openNotification("Welcome"))
    }

    @Test
    fun anEventOnTheTwentyFourHourClockShowsTheTimeSo() {
        // Edits the server's event JSON before openEvent; first throws if no setting is named
        // "MilitaryTime".
        server.event(6528)!!.getAsJsonArray("settings").map { it as JsonObject }
            .first { it.get("name").asString == "MilitaryTime" }.addProperty("value", "true")
        val eventDetails = { ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>().reducers[EventDetailsState::class]!!.obtainState() as EventDetailsState }
        // Index 1 is the time line, which on the 24-hour clock carries no AM or PM.
        assertEquals("May 12, 2027 08:45", openNotification("Keynote moved") { eventDetails().isMilitaryTimeFormat }[1])
    }
}
