/*
 * Checks the show specials list, its search, its detail page and the links from that page to the
 * exhibitor and the map. The list is read with visibleTexts, so each special shows up as three
 * texts in order: title, exhibitor and booth. Search goes through the activity's search extension.
 * Each tap, made through clickRow or withText, is followed by a check that the current page has
 * become the expected fragment type.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecials

import android.view.View
import androidx.core.os.bundleOf
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.products.clickRow
import com.dradavia.personifyevents.presentation.eventDetails.pages.products.search
import com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecialsDetails.ShowSpecialDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.withText
import org.junit.Assert.assertEquals
import org.junit.Test

class ShowSpecialsTest : AppTest() {
    /**
     * One list id shared by the listing, search and tap tests.
     */
    private val listId = R.id.a_event_details_f_show_specials_view_list

    @Test
    fun listsTheShowSpecialsAndSearchesThemWithAndWithoutMatches() {
        val activity = openEvent()
        val page = open(activity, R.id.a_event_details_nav_show_specials)!!.requireView()
        val list = page.findViewById<View>(listId)
        // Six texts are two specials of three texts each. Waiting on the count keeps the assert
        // from reading a list that is only partly bound.
        settle { visibleTexts(list).size == 6 }
        assertEquals(listOf("Free cloud month", "Acme Cloud", "Booth: A1", "Sensor bundle", "Coral Sensors", "Booth: B1"), visibleTexts(list))

        // The upper-case query still matches the sensor special, so the expected result needs the
        // search to ignore case.
        activity.search("SENSOR")
        settle { visibleTexts(list).size == 3 }
        assertEquals(listOf("Sensor bundle", "Coral Sensors", "Booth: B1"), visibleTexts(list))

        activity.search("nothing")
        // With no match, the list view turns GONE and the empty-state view shows its message in
        // its place.
        settle()
        assertEquals(View.GONE, list.visibility)
        assertEquals(listOf("No show specials found"), visibleTexts(page.findViewById(R.id.a_event_details_f_show_specials_view_empty_state)))
    }

    @Test
    fun tappingASpecialShowsIt() {
        val activity = openEvent()
        val page = open(activity, R.id.a_event_details_nav_show_specials)!!.requireView()
        settle { page.withText("Sensor bundle") != null }
        page.clickRow(listId, "Sensor bundle")
        settle { currentPage(activity) is ShowSpecialDetailsFragment }

        // The detail page lists its texts in this order: title, a Description heading, the
        // description, the exhibitor and the booth.
        assertEquals(listOf("Sensor bundle", "Description", "Two sensors for one.", "Coral Sensors", "Booth: B1"),
            visibleTexts(currentPage(activity)!!.requireView()))
    }

    @Test
    fun theExhibitorNameOpensTheExhibitorAndTheBoothOpensTheMapAtIt() {
        val activity = openEvent()
        // Opens the details of special 402 directly through its bundle key, without tapping
        // through the list.
        val details = open(activity, R.id.a_event_details_nav_show_special_details, bundleOf(ShowSpecialDetailsFragment.BundleKey.ShowSpecialId.key to 402))!!.requireView()
        settle { details.withText("Coral Sensors") != null }

        details.withText("Coral Sensors")!!.performClick()
        settle { currentPage(activity) is ExhibitorDetailsFragment }
        assertEquals(503, currentPage(activity)!!.requireArguments().getInt(ExhibitorDetailsFragment.BundleKey.ExhibitorId.key))

        // Back returns to the special's details, so the booth row is clicked on the same page that
        // held the exhibitor link.
        activity.onBackPressed()
        settle { currentPage(activity) is ShowSpecialDetailsFragment }
        currentPage(activity)!!.requireView().withText("Booth: B1")!!.performClick()
        settle { currentPage(activity) is MapDetailsFragment }
        val args = currentPage(activity)!!.requireArguments()
        assertEquals(302, args.getInt(MapDetailsFragment.BundleKey.MapId.key))
        // Comparing the two values as one Pair checks X and Y together, and a failure reports
        // both.
        assertEquals(260f to 250f, args.getFloat(MapDetailsFragment.BundleKey.LocationMarkerX.key) to args.getFloat(MapDetailsFragment.BundleKey.LocationMarkerY.key))
    }
}
