/*
 * Tests the events list state. Recent events are added without duplicates, newest first, reloaded
 * from storage when a new list screen opens, and removed. A failed list fetch leaves an error,
 * which a later successful fetch clears.
 */
package com.dradavia.personifyevents.business.events

import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.events.model.Event
import com.dradavia.personifyevents.business.events.model.RecentEvent
import com.dradavia.personifyevents.presentation.events.EventsActivity
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.generic.instance
import org.robolectric.Robolectric

class EventsTest : AppTest() {
    private val state get() = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>().reducers[EventsState::class]!!.obtainState() as EventsState

    /**
     * Builds a minimal event; only the id and the name matter to these tests.
     */
    private fun event(id: Int, name: String) = Event(id, name, null, "Lisbon", "May")

    @Test
    fun recentEventsAreAddedShownAfterARestartAndRemoved() {
        ActionDispatcher.emit(EventsAction.ADD_EVENT_TO_RECENT, RecentEvent(event(6528, "Expo")))
        ActionDispatcher.emit(EventsAction.ADD_EVENT_TO_RECENT, RecentEvent(event(7001, "Fair")))
        // Adding 6528 a second time keeps two entries and moves it back to the front.
        ActionDispatcher.emit(EventsAction.ADD_EVENT_TO_RECENT, RecentEvent(event(6528, "Expo")))
        settle { state.recentEvents.size == 2 && state.recentEvents[0].id == 6528 }

        // A new start holds nothing in memory: the list comes from storage.
        state.recentEvents = emptyList()
        val list = Robolectric.buildActivity(EventsActivity::class.java).setup().get()
        settle { state.recentEvents.size == 2 }
        val recent = visibleTexts(list.findViewById(R.id.events_view_recent_section))
        // Expo must appear, and appear before Fair, in the shown section. The list itself is
        // passed as the failure message.
        assertTrue(recent.toString(), recent.indexOf("Expo") in 0 until recent.indexOf("Fair"))

        ActionDispatcher.emit(EventsAction.REMOVE_EVENT_FROM_RECENT, 6528)
        settle { state.recentEvents.size == 1 }
        assertEquals(listOf(7001), state.recentEvents.map { it.id })
        // Filters to the two event names so that other texts on the screen cannot affect the
        // check.
        assertEquals(listOf("Fair"), visibleTexts(list.findViewById(R.id.events_view_recentEventList)).filter { it == "Fair" || it == "Expo" })
    }

    @Test
    fun aFailedListLoadIsAnErrorUntilARetryLoadsIt() {
        server.online = false
        ActionDispatcher.emit(EventsAction.EVENT_LIST_OBTAIN)
        settle { state.error != null }
        assertNotNull(state.error)

        server.online = true
        ActionDispatcher.emit(EventsAction.EVENT_LIST_OBTAIN)
        // Waits for the list itself; by then the earlier error is expected to be cleared.
        settle { state.events != null }
        assertEquals(null, state.error)
        assertEquals(listOf(6528, 7001), state.events!!.map { it.id })
    }
}
