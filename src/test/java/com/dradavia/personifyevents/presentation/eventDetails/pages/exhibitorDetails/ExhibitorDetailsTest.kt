/*
 * Tests the exhibitor details page of event 6528. It checks which texts and contact items the page
 * shows, and how phone, e-mail and web taps leave the app as intents, with the call waiting on
 * permission. It also checks how favourite and visited marks are stored, sent to the community and
 * read back when the event opens again. Each check reads the page's visible views and
 * Robolectric's record of started activities.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.community.commUser.CommUsersState
import com.dradavia.personifyevents.business.eventDetails.community.commUserFav.CommUserFavoritesAction
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.CommFavSync
import com.dradavia.personifyevents.database.appData.AppDatabase
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.exhibitorNames
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.ActionListener
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Store
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.generic.instance
import org.robolectric.Shadows.shadowOf
import stubserver.event
import kotlin.concurrent.thread

class ExhibitorDetailsTest : AppTest() {
    private fun openDetails(activity: EventDetailsActivity, exhibitorId: Int): View {
        // Opens the details page with the exhibitor id in its bundle and takes the fragment's
        // view.
        val page = open(activity, R.id.a_event_details_nav_exhibitor_details, bundleOf(ExhibitorDetailsFragment.BundleKey.ExhibitorId.key to exhibitorId))!!.requireView()
        // Waits for the content view to be visible before the tests read texts from it.
        settle { page.findViewById<View>(R.id.exhibitor_details_view_content).visibility == View.VISIBLE }
        return page
    }

    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun startedIntent(): Intent? {
        // Waits for an intent to be started on the app, then takes it off Robolectric's queue, so
        // the next call sees the next intent.
        settle { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun showsTheExhibitorAndOnlyTheContactItemsTheEventAllows() {
        val page = openDetails(openEvent(), 501)
        // The exact list pins both the content and its order, including the checkbox and map
        // labels.
        assertEquals(listOf("Acme Cloud", "Booth A1", "Favourite", "Visited", "Map it", "Cloud hosting for events.", "+15550101", "hello@acme.example"),
            visibleTexts(page))
        // UseExhibURL is "false" for this event.
        assertTrue(!page.shown(R.id.exhibitor_details_view_web))
    }

    @Test
    fun callEmailAndWebLeaveThroughTheRouter() {
        (server.event(6528)!!.getAsJsonArray("settings").first { it.asJsonObject["name"].asString == "UseExhibURL" } as JsonObject)
            .addProperty("value", "true")
        // The setting is changed before opening, so the event loads with the web item enabled.
        val activity = openEvent()
        val page = openDetails(activity, 502)
        settle { page.shown(R.id.exhibitor_details_view_web) }

        // Without the permission a tap only asks for it.
        page.findViewById<View>(R.id.exhibitor_details_view_phone).performClick()
        settle()
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        // Drains every started intent and checks that none of them was a call.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.action == Intent.ACTION_CALL })
        // Once the permission is granted, the same tap places the call.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        page.findViewById<View>(R.id.exhibitor_details_view_phone).performClick()
        // The call intent carries exhibitor 502's number as a tel: URI.
        startedIntent()!!.let { assertEquals(Intent.ACTION_CALL to Uri.parse("tel:+15550102"), it.action to it.data) }

        page.findViewById<View>(R.id.exhibitor_details_view_email).performClick()
        startedIntent()!!.let { assertEquals(Intent.ACTION_SENDTO to Uri.parse("mailto:info@bolt.example"), it.action to it.data) }

        page.findViewById<View>(R.id.exhibitor_details_view_web).performClick()
        startedIntent()!!.let { assertEquals(Intent.ACTION_VIEW to Uri.parse("https://bolt.example"), it.action to it.data) }
    }

    @Test
    fun favoriteAndVisitedAreStoredShownAndSurviveARestart() {
        val sent = mutableListOf<CommFavSync>()
        // Records each favourites sync action sent through the dispatcher, with its payload.
        ActionDispatcher.register(object : ActionListener {
            override fun dispatch(action: IAction, data: Any?) {
                if (action == CommUserFavoritesAction.SEND_USER_FAVORITES) sent.add(data as CommFavSync)
            }
        })
        val activity = openEvent()
        // The community user id is then set directly to 42, so the sent sync can be checked
        // without signing in.
        val store = ServiceLocatorHolder.serviceLocator!!.instance<Store>()
        (store.reducers[CommUsersState::class]!!.obtainState() as CommUsersState).userId = 42
        val page = openDetails(activity, 503)
        val favorite = page.findViewById<CheckBox>(R.id.exhibitor_details_view_favorite)
        val visited = page.findViewById<CheckBox>(R.id.exhibitor_details_view_visited)
        val state = store.reducers[ExhibitorsState::class]!!.obtainState() as ExhibitorsState
        favorite.performClick()
        // Waits for the favourite to reach the exhibitors state before clicking visited.
        settle { state.exhibitors!!.first { it.id == 503 }.isFavorite == true }
        visited.performClick()
        settle { state.exhibitors!!.first { it.id == 503 }.let { it.isFavorite == true && it.isVisited == true } }
        assertTrue(favorite.isChecked && visited.isChecked)
        // The community user's favourites are sent on a favourite change only.
        assertEquals(listOf(CommFavSync(6528, 42, listOf(503))), sent)

        var stored = emptyList<Triple<Int, Boolean, Boolean>>()
        val dao = ServiceLocatorHolder.serviceLocator!!.instance<AppDatabase>().exhibitorPrefDao()
        // Reads the preferences on another thread and joins it, so the list is set before the
        // assert.
        thread { stored = dao.selectAll().map { Triple(it.exhibitorId, it.isFavorite, it.isVisited) } }.join()
        assertEquals(listOf(Triple(503, true, true)), stored)

        // A new start of the event reads the marks back from the app database.
        activity.finish()
        // Opens the event afresh and goes to the exhibitors list, whose rows show the stored
        // marks.
        val list = openEvent().let { open(it, R.id.a_event_details_nav_exhibitors)!!.requireView() }
        settle { list.exhibitorNames().isNotEmpty() }
        // Exactly one exhibitor is a favourite, and it is also marked visited.
        assertEquals(listOf(true), state.exhibitors!!.filter { it.isFavorite == true }.map { it.isVisited })
        val rows = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.a_event_details_f_exhibitors_view_list)
        // Only the third of the three rows shows the favourite mark.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.exhibitors_list_item_favorite).visibility })
    }
}
