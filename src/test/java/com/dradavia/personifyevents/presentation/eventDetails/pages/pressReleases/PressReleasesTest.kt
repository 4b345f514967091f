/*
 * Tests the press releases page: each row shows a title, booth, exhibitor and date, searching
 * narrows the rows and a search without matches hides the list in favour of an empty state. A
 * tapped release opens its details page. Rows and searches go through clickRow and search from
 * ProductsTest.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.pressReleases

import android.view.View
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.eventDetails.pages.pressReleaseDetails.PressReleaseDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.products.clickRow
import com.dradavia.personifyevents.presentation.eventDetails.pages.products.search
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.withText
import org.junit.Assert.assertEquals
import org.junit.Test

class PressReleasesTest : AppTest() {
    private val listId = R.id.a_event_details_f_press_release_view_list

    @Test
    fun listsThePressReleasesAndSearchesThemWithAndWithoutMatches() {
        val activity = openEvent()
        val page = open(activity, R.id.a_event_details_nav_press_releases)!!.requireView()
        val list = page.findViewById<View>(listId)
        // Four texts per release, so 8 means both rows are drawn.
        settle { visibleTexts(list).size == 8 }
        assertEquals(listOf("Acme opens new region", "Booth: A1", "Acme Cloud", "Apr 02, 2027",
            "Bolt wins award", "Booth: A2", "Bolt Security", "Apr 20, 2027"), visibleTexts(list))

        activity.search("bolt")
        // Four texts left means one release matched the query.
        settle { visibleTexts(list).size == 4 }
        assertEquals("Bolt wins award", visibleTexts(list).first())

        activity.search("nothing")
        settle()
        // With no match the list is GONE and only the empty state text shows.
        assertEquals(View.GONE, list.visibility)
        assertEquals(listOf("No press releases found"), visibleTexts(page.findViewById(R.id.a_event_details_f_press_release_view_empty_state)))
    }

    @Test
    fun tappingAReleaseShowsIt() {
        val activity = openEvent()
        val page = open(activity, R.id.a_event_details_nav_press_releases)!!.requireView()
        settle { page.withText("Bolt wins award") != null }
        page.clickRow(listId, "Bolt wins award")
        settle { currentPage(activity) is PressReleaseDetailsFragment }

        // On the details page the date comes before the exhibitor and booth, then the body text.
        assertEquals(listOf("Bolt wins award", "Apr 20, 2027", "Bolt Security", "Booth: A2", "Bolt Security wins the lock award."),
            visibleTexts(currentPage(activity)!!.requireView()))
    }
}
