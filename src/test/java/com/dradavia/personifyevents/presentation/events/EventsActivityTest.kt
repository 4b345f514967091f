/*
 * Checks the events list activity: the events it lists, its search box, opening an event, and how
 * a list row rebinds its icon. startList builds the activity through Robolectric's full setup,
 * focuses the search input and waits until a known event title is shown, so every test starts from
 * a loaded list. Opening an event is checked in two steps: the intent the list starts is taken
 * from the shadow, then used to build the details activity.
 */
package com.dradavia.personifyevents.presentation.events

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.business.events.model.Event
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.presentation.events.list.view.EventsListItem
import com.dradavia.personifyevents.presentation.events.list.view.EventsListItemProps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class EventsActivityTest : AppTest() {
    private fun startList(): EventsActivity {
        val activity = Robolectric.buildActivity(EventsActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.search_view_input).requestFocus()
        settle { visibleTexts(activity.window.decorView).contains("Harbour Trade Fair") }
        return activity
    }

    @Test
    fun listsTheStandInsEvents() {
        val texts = visibleTexts(startList().window.decorView)
        // Each event's title and its location are separate texts, so containsAll checks both for
        // each event.
        assertTrue(texts.containsAll(listOf("Dradavia Expo 2027", "Lisbon", "Harbour Trade Fair", "Hamburg")))
    }

    @Test
    fun searchNarrowsTheListAndAnEmptyResultSaysNotFound() {
        val activity = startList()
        val input = activity.findViewById<EditText>(R.id.search_view_input)
        // The lower-case fragment matches part of a title, so the expected result needs the search
        // to ignore case and match inside titles.
        input.setText("harb")
        settle()
        val texts = visibleTexts(activity.window.decorView)
        assertTrue(texts.contains("Harbour Trade Fair"))
        assertTrue(!texts.contains("Dradavia Expo 2027"))

        input.setText("nothing like this")
        settle()
        // The not-found message is read from the string resource, so the check follows whatever
        // locale the test runs in.
        assertTrue(visibleTexts(activity.window.decorView).contains(activity.getString(R.string.c_search_view_not_found)))
    }

    @Test
    fun pickingAnEventOpensItsDefaultPageWithTheDrawer() {
        val activity = startList()
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.events_view_eventList)
        // findViewHolderForAdapterPosition(0) returns the first bound row. nextStartedActivity
        // returns the intent the click started and removes it from the queue.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(EventDetailsActivity::class.java.name, started.component!!.className)

        // Building the details activity from the captured intent carries the chosen event's extras
        // into it.
        val details = Robolectric.buildActivity(EventDetailsActivity::class.java, started).setup().get()
        settle { details.navController.currentDestination?.id == R.id.a_event_details_nav_exhibitors }
        assertEquals(R.id.a_event_details_nav_exhibitors, details.navController.currentDestination?.id)
        val menu = details.navView.menu
        assertEquals("Exhibitors", menu.getItem(0).title)
        // The expected default page is exhibitors, and the drawer menu has 12 items with
        // Exhibitors first.
        assertEquals(12, menu.size())
    }

    @Test
    fun aRowBoundAgainWithoutAnIconShowsTheDefaultIcon() {
        // The row is inflated with no parent, and EventsListItem holds it outside any list, so
        // applyProps is tested alone.
        val row = LayoutInflater.from(app).inflate(R.layout.c_events_list_item, null)
        val holder = EventsListItem(app, row)
        val icon = row.findViewById<ImageView>(R.id.events_list_item_icon)
        fun iconRes() = shadowOf(icon.drawable).createdFromResId
        holder.applyProps(EventsListItemProps(Event(6528, "Dradavia Expo 2027", ApiUrlBuilder.getStreamingVideoScreenshotUrl("vid-welcome", 48), null, null)))
        // The first bind has a screenshot URL, so the icon is expected to move away from the
        // default drawable once the image loads.
        settle { iconRes() != R.drawable.ic_event_list_item_default }
        assertNotEquals(R.drawable.ic_event_list_item_default, iconRes())

        // Rebinding the same holder with a null icon URL checks that the default drawable is set
        // again, rather than the previous event's image being left in place.
        holder.applyProps(EventsListItemProps(Event(7001, "Harbour Trade Fair", null, null, null)))
        settle()
        assertEquals(R.drawable.ic_event_list_item_default, iconRes())
    }
}
