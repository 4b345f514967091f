/*
 * Checks the map detail page and the helper maths behind it. One test follows an exhibitor's
 * map-it link to its map and checks where the location marker is placed; another pans the map by
 * touch and resets it with the floating button. The rest call ExhibitorsHelper and MapsViewHelper
 * directly with the shared booth, for marker coordinates, label cutting and the fit-to-screen
 * scale. The UI test computes the expected marker margins with the same scale helper the last test
 * pins down.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.eventData.maps.MapObject
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorsHelper
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapsViewHelper
import com.dradavia.personifyevents.presentation.eventDetails.pages.maps.booths
import com.dradavia.personifyevents.utils.structures.Point
import com.dradavia.personifyevents.utils.structures.Size
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MapDetailsTest : AppTest() {
    /**
     * Map 301, corners 100,100 and 250,200, tied to exhibitor 501: its centre is (100+250)/2 = 175
     * by (100+200)/2 = 150, and its width is 150.
     */
    private val booth = MapObject(1, 301, 9001, Point(100f, 100f), Point(250f, 200f), "Main Stage", exhibitorId = 501)

    @Test
    fun mapItOpensTheExhibitorsMapWithTheMarkerOnItsBooth() {
        val activity = openEvent()
        val details = open(activity, R.id.a_event_details_nav_exhibitor_details, bundleOf(ExhibitorDetailsFragment.BundleKey.ExhibitorId.key to 503))!!
        // The link is clicked only after it is VISIBLE; before that the click would go to a hidden
        // view.
        settle { details.requireView().findViewById<View>(R.id.exhibitor_details_view_map_it).visibility == View.VISIBLE }
        details.requireView().findViewById<View>(R.id.exhibitor_details_view_map_it).performClick()
        settle { currentPage(activity) is MapDetailsFragment && activity.toolbar.title == "Hall B" }

        val page = currentPage(activity)!!.requireView()
        settle { booths(page).isNotEmpty() }
        assertEquals(listOf("B1"), booths(page).map { it.contentDescription })
        val marker = page.findViewById<View>(R.id.a_event_details_f_map_details_view_location_marker_img)
        // Scale for a 600 by 600 map on the current display, computed the same way the page sizes
        // the map.
        val aspect = MapsViewHelper.calculateMinimumAspectRatio(Size(600f, 600f),
            app.resources.displayMetrics.let { Size(it.widthPixels.toFloat(), it.heightPixels.toFloat()) })
        assertEquals(View.VISIBLE, marker.visibility)
        // The booth 200,200 - 320,300 has its centre at 260,250; the marker's tip stands there.
        val params = marker.layoutParams as RelativeLayout.LayoutParams
        // With a scale of 1 the expected margins are 260 - 18 = 242 and 250 - 44 = 206; toInt
        // truncates the scaled centre before the fixed offsets are subtracted.
        assertEquals((260 * aspect).toInt() - 18 to (250 * aspect).toInt() - 44, params.leftMargin to params.topMargin)
    }

    @Test
    fun dragMovesTheMapAndResetPutsItBack() {
        val activity = openEvent()
        val page = open(activity, R.id.a_event_details_nav_map_details, bundleOf(MapDetailsFragment.BundleKey.MapId.key to 301))!!.requireView()
        settle { booths(page).isNotEmpty() }
        val content = page.findViewById<View>(R.id.a_event_details_f_maps_view_content_container)
        val layers = page.findViewById<View>(R.id.a_event_details_f_maps_view_map_layers_container)
        val t = SystemClock.uptimeMillis()
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160f, 130f, 0))
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 160f, 130f, 0))
        settle()
        assertEquals(60f to 30f, layers.x to layers.y)

        // Scale is set by hand to 3 so the reset must restore scale as well as position.
        layers.scaleX = 3f
        page.findViewById<View>(R.id.a_event_details_f_map_details_view_floating_button).performClick()
        settle()
        assertEquals(listOf(0f, 0f, 1f), listOf(layers.x, layers.y, layers.scaleX))
    }

    @Test
    fun markerSitsAtTheCentreOfTheExhibitorsBoothOnThatMapOnly() {
        assertEquals(Point(175f, 150f), ExhibitorsHelper.getLocationMarkerCoords(501, 301, listOf(booth)))
        assertNull(ExhibitorsHelper.getLocationMarkerCoords(501, 302, listOf(booth)))
        assertNull(ExhibitorsHelper.getLocationMarkerCoords(502, 301, listOf(booth)))
        assertNull(ExhibitorsHelper.getLocationMarkerCoords(501, null, listOf(booth)))
    }

    @Test
    fun boothTitleIsCutToWhatFitsTheBoothAtTheZoom() {
        // The booth is 150 map pixels wide: 12 characters at zoom 1.
        assertEquals("Main Stage", MapsViewHelper.buildBoothTitle(booth, 1f))
        // At zoom 0.4 only the first word fits; at 0.05 nothing fits, and a null label gives an
        // empty title at any zoom.
        assertEquals("Main", MapsViewHelper.buildBoothTitle(booth, 0.4f))
        assertEquals("", MapsViewHelper.buildBoothTitle(booth, 0.05f))
        assertEquals("", MapsViewHelper.buildBoothTitle(booth.copy(boothLabel = null), 2f))
    }

    @Test
    fun mapFitsTheScreenByItsTighterSideAndAnUnknownSizeKeepsScaleOne() {
        // 400/800 = 0.5 and 600/600 = 1, smaller 0.5; 400/100 = 4 and 600/300 = 2, smaller 2; a
        // zero-sized map gives 1.
        assertEquals(0.5f, MapsViewHelper.calculateMinimumAspectRatio(Size(800f, 600f), Size(400f, 600f)))
        assertEquals(2f, MapsViewHelper.calculateMinimumAspectRatio(Size(100f, 300f), Size(400f, 600f)))
        assertEquals(1f, MapsViewHelper.calculateMinimumAspectRatio(Size(0f, 0f), Size(400f, 600f)))
    }
}
