/*
 * Tests the media library page: it must list two videos under the "Video Gallery" title and
 * request each video's screenshot from the server. A tap on a row must start an ACTION_VIEW
 * activity for that video's stream URL, built by ApiUrlBuilder. Rows are found with clickRow from
 * ProductsTest.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.mediaLibrary

import android.content.Intent
import android.net.Uri
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.presentation.eventDetails.pages.products.clickRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MediaLibraryTest : AppTest() {
    private val listId = R.id.a_event_details_f_media_library_list

    @Test
    fun listsTheVideosWithTheirScreenshots() {
        val activity = openEvent()
        val page = open(activity, R.id.a_event_details_nav_media_library)!!.requireView()
        settle { visibleTexts(page).size == 2 }
        assertEquals(listOf("Expo Welcome", "Hall Tour"), visibleTexts(page))
        assertEquals("Video Gallery", activity.toolbar.title)

        val screenshots = listOf("GET /media/videos/vid-welcome/screenshot", "GET /media/videos/vid-tour/screenshot")
        // Locks server.received while copying paths, as requests may still be added while it is
        // read; containsAll ignores order and repeats.
        val fetched = { synchronized(server.received) { server.received.map { it.first }.containsAll(screenshots) } }
        settle(until = fetched)
        assertTrue(fetched())
    }

    @Test
    fun tappingAVideoOpensItsStreamInTheMediaPlayer() {
        val activity = openEvent()
        val page = open(activity, R.id.a_event_details_nav_media_library)!!.requireView()
        settle { visibleTexts(page).size == 2 }
        page.clickRow(listId, "Hall Tour")
        settle()

        // nextStartedActivity is null if no activity was started, and the following access would
        // then throw.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse(ApiUrlBuilder.build("media/videos/vid-tour")), intent.data)
    }
}
