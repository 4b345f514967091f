/*
 * Drives the session details page inside the event details activity and checks what it shows and
 * what its tabs and links start. Each test opens the event, then opens the page through
 * openSession, which puts the session id into the fragment's bundle and holds the test until the
 * name row is visible, so the asserts read a bound page. Outcomes beyond the page are read from
 * Robolectric shadows: the HTML last loaded into the WebView, the next started activity, the next
 * scheduled alarm and the current page's navigation arguments. Session 801 is the case with every
 * row filled, and 803 is the case whose room, description and separator are hidden.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.sessionDetails

import android.app.AlarmManager
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.appData.AppDatabase
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionTitles
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.withText
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.generic.instance
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

class SessionDetailsTest : AppTest() {
    private fun openSession(activity: EventDetailsActivity, sessionId: Int): View {
        val page = open(activity, R.id.a_event_details_nav_tracks_session_details, bundleOf(SessionDetailsFragment.BundleKey.SessionId.key to sessionId))!!.requireView()
        // The name row turning VISIBLE is the settle condition, and every later text is read only
        // after it holds, so a page still waiting for its data is never asserted on.
        settle { page.findViewById<View>(R.id.session_details_view_name).visibility == View.VISIBLE }
        return page
    }

    /**
     * Converts the TextView's CharSequence to a String so assertEquals can compare it with a
     * String literal.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheSessionsRowsAndHidesEmptyOnes() {
        val activity = openEvent()
        var page = openSession(activity, 801)

        assertEquals("Opening Keynote", page.text(R.id.session_details_view_name))
        assertEquals("Wed, 12 May 2027", page.text(R.id.session_details_view_date))
        assertEquals("09:00 AM - 10:00 AM", page.text(R.id.session_details_view_time))
        assertEquals("Room: Main Hall", page.text(R.id.session_details_view_room))
        val web = page.findViewById<View>(R.id.f_session_details_web_view)
        // lastLoadDataWithBaseURL keeps the arguments of the last loadDataWithBaseURL call, so the
        // test sees the HTML and base URL the page gave the WebView without rendering anything.
        // The asset base URL is what lets the HTML refer to mobile.css by a relative name.
        val loaded = shadowOf(web as WebView).lastLoadDataWithBaseURL
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals("file:///android_asset/", loaded.baseUrl)
        assertTrue(loaded.data.contains("mobile.css") && loaded.data.contains("Welcome to the expo"))

        // A tapped link goes through handleUrl, which opens an outside link in the browser.
        @Suppress("DEPRECATION")
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://www.dradavia.example/")
        // peekNextStartedActivity leaves the intent queued, so the nextStartedActivity call on the
        // next line still returns it.
        settle { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(Uri.parse("https://www.dradavia.example/"), shadowOf(app).nextStartedActivity.data)

        // The same activity is reused, and page is reassigned because openSession returns the view
        // of the newly opened fragment.
        page = openSession(activity, 803)
        // When a session has no room and no description, the room row, the web view and the
        // separator between sections are set to GONE, not just left empty.
        assertEquals(View.GONE, page.findViewById<View>(R.id.session_details_view_room).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.f_session_details_web_view).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.session_details_view_section_separator).visibility)
    }

    @Test
    fun favoriteIsStoredSetsAReminderAndShowsInTheList() {
        val activity = openEvent()
        // withText looks up the Favorite tab by its exact label, and the !! fails the test if no
        // view shows that text.
        openSession(activity, 801).withText("Favorite")!!.performClick()
        val dao = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<AppDatabase>().sessionPrefDao()
        fun stored(): List<Int> {
            var ids = emptyList<Int>()
            // The query runs on a new thread that is joined before returning, so it runs off the
            // test's main thread but still hands back its result synchronously.
            thread { ids = dao.selectBy(6528).filter { it.isFavorite }.map { it.sessionId } }.join()
            return ids
        }
        // Polls the stored favorites until the write made by the click can be seen.
        settle { stored().isNotEmpty() }

        assertEquals(listOf(801), stored())
        // A non-null next alarm shows that favoriting also scheduled a reminder through
        // AlarmManager.
        assertNotNull(shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
        val list = open(activity, R.id.a_event_details_nav_tracks)!!.requireView()
        settle { list.sessionTitles().isNotEmpty() }
        val stars = list.findViewById<RecyclerView>(R.id.a_event_details_f_sessions_list)
        // createdFromResId gives the drawable resource each attached row's star was set from. The
        // expected list shows the first row, the favorited session, filled and the second row
        // empty.
        val starIds = (0 until stars.childCount).map {
            shadowOf(stars.getChildAt(it).findViewById<ImageView>(R.id.sessions_list_item_favorite).drawable).createdFromResId
        }
        assertEquals(listOf(R.drawable.ic_star_filled, R.drawable.ic_star), starIds)
    }

    @Test
    fun mapTabOpensTheRoomOnItsMapAndRateTabOpensTheRatingUrl() {
        val activity = openEvent()
        openSession(activity, 801).withText("Rate")!!.performClick()
        settle { shadowOf(app).peekNextStartedActivity() != null }
        // The Rate tab starts an outside activity whose URL ends with the session id, 801 here.
        assertEquals(Uri.parse("https://rate.dradavia.example/session/801"), shadowOf(app).nextStartedActivity.data)

        openSession(activity, 801).withText("Map It")!!.performClick()
        // Map It moves navigation to the map details fragment. Its arguments carry the map id and
        // the marker's X and Y for the session's room.
        settle { currentPage(activity) is MapDetailsFragment }
        val args = currentPage(activity)!!.requireArguments()
        assertEquals(301, args.getInt(MapDetailsFragment.BundleKey.MapId.key))
        assertEquals(120f, args.getFloat(MapDetailsFragment.BundleKey.LocationMarkerX.key))
        assertEquals(140f, args.getFloat(MapDetailsFragment.BundleKey.LocationMarkerY.key))
    }
}
