/*
 * Tests the maps page in both of its modes: with several maps it lists them and a tap opens the
 * chosen map, while with one map it shows that map's booths in place. A booth tap opens the
 * exhibitor bottom sheet, and closing the sheet restores the page title. booths reads the booth
 * views from the page, and openSheet finds the sheet among the navigation host's child fragments;
 * MapDetailsTest also uses booths.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.maps

import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.eventData.EventDatabase
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsBottomSheetFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.BoothView.BoothView
import org.junit.Assert.assertEquals
import org.junit.Test
import stubserver.event

/** The booths drawn in the map view under [page], by label. */
fun booths(page: View): List<BoothView> {
    val container = page.findViewById<ViewGroup>(R.id.a_event_details_f_maps_view_booths_container)
    // Each child is cast to BoothView, so any other child type throws ClassCastException.
    return (0 until container.childCount).map { container.getChildAt(it) as BoothView }
}

/** The exhibitor sheet open over the page, if any. */
fun openSheet(activity: EventDetailsActivity): ExhibitorDetailsBottomSheetFragment? =
    (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.fragments.filterIsInstance<ExhibitorDetailsBottomSheetFragment>().firstOrNull { it.isResumed }

class MapsTest : AppTest() {
    @Test
    fun severalMapsAreListedAndATapOpensThatMap() {
        val activity = openEvent()
        val page = open(activity, R.id.a_event_details_nav_maps)!!.requireView()
        val list = page.findViewById<View>(R.id.a_event_details_f_maps_view)
        settle { visibleTexts(list).size == 2 }
        assertEquals(listOf("Hall A", "Hall B"), visibleTexts(list))
        // While maps are listed, the detail view is GONE.
        assertEquals(View.GONE, page.findViewById<View>(R.id.a_event_details_f_map_details_view).visibility)

        page.findViewById<ViewGroup>(R.id.a_event_details_f_maps_view_list).getChildAt(1).performClick()
        settle { currentPage(activity) is MapDetailsFragment && activity.toolbar.title == "Hall B" }
        // The second row opens map 302, passed as the MapId argument.
        assertEquals(302, currentPage(activity)!!.requireArguments().getInt(MapDetailsFragment.BundleKey.MapId.key))
    }

    @Test
    fun theOnlyMapShowsItsBoothsAndABoothTapOpensItsExhibitor() {
        val data = server.event(6528)!!
        // Drops the second map from the server's event JSON, which is written to the event
        // database after openEvent, so the page opened next sees one map.
        data.getAsJsonArray("maps").remove(1)
        val activity = openEvent()
        EventDatabase.write(6528, data.toString())
        val page = open(activity, R.id.a_event_details_nav_maps)!!.requireView()
        val details = page.findViewById<View>(R.id.a_event_details_f_map_details_view)
        // The booths show once the map image has loaded from the stand-in server.
        settle(10000) { page.findViewById<View>(R.id.a_event_details_f_maps_view_content_container).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, details.visibility)
        assertEquals("Hall A", activity.toolbar.title)
        assertEquals(listOf("A1", "A2"), booths(page).map { it.contentDescription })

        // Taps the second booth, A2.
        booths(page)[1].performClick()
        settle { openSheet(activity)?.view?.let { visibleTexts(it).contains("Bolt Security") } == true }
        // The sheet's own toolbar carries the exhibitor name.
        assertEquals("Bolt Security", openSheet(activity)!!.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbarBottomSheet).title)
        // Closing the sheet gives the page back its title.
        openSheet(activity)!!.dismiss()
        settle { openSheet(activity) == null }
        assertEquals("Hall A", activity.toolbar.title)
    }
}
