/*
 * Drives the exhibitor list page through its category and sub-category spinners, link arguments,
 * search box and row taps, and asserts which names the list shows and in what order.
 * exhibitorNames reads names from the rows currently attached to the RecyclerView, and openList
 * opens the page with bundle arguments. choose and chosen set and read spinners by their displayed
 * item, so each test works in the same terms a user sees. Every change is followed by a settle
 * condition on the list before the next assertion or spinner choice.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Test

/** The names the exhibitor list shows, in order. */
fun View.exhibitorNames(): List<String> {
    val list = findViewById<RecyclerView>(R.id.a_event_details_f_exhibitors_view_list)
    // A list that is not VISIBLE yields no names rather than its leftover rows, so an empty result
    // covers both a hidden list and one with no rows.
    if (list.visibility != View.VISIBLE) return emptyList()
    // Only attached child views are read, in layout order, not the adapter's items, so a row
    // scrolled off screen would be missing from the result.
    return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.exhibitors_list_item_name).text.toString() }
}

class ExhibitorsTest : AppTest() {
    private fun openList(activity: EventDetailsActivity, vararg args: Pair<String, Any?>): View {
        // The !! makes a failed open throw here, and requireView throws if the fragment has no
        // view yet.
        val page = open(activity, R.id.a_event_details_nav_exhibitors, bundleOf(*args))!!.requireView()
        // The settle condition needs at least one name, so openList suits only arguments that
        // leave some exhibitor listed.
        settle { page.exhibitorNames().isNotEmpty() }
        return page
    }

    private fun View.choose(spinnerId: Int, name: String) {
        val spinner = findViewById<Spinner>(spinnerId)
        // first throws NoSuchElementException when no entry equals name; entries are compared with
        // equals against the string.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == name })
    }

    /**
     * selectedItem is null for a spinner with no entries, which would make an equality check
     * against a name fail.
     */
    private fun View.chosen(spinnerId: Int) = findViewById<Spinner>(spinnerId).selectedItem

    @Test
    fun listsAllAndFiltersByCategoryThenSubCategory() {
        val page = openEvent().let { openList(it) }
        assertEquals(listOf("Acme Cloud", "Bolt Security", "Coral Sensors"), page.exhibitorNames())

        page.choose(R.id.a_event_details_f_exhibitors_view_category, "Software")
        settle { page.exhibitorNames().size == 2 && page.findViewById<View>(R.id.a_event_details_f_exhibitors_view_sub_category).visibility == View.VISIBLE }
        assertEquals(listOf("Acme Cloud", "Bolt Security"), page.exhibitorNames())

        page.choose(R.id.a_event_details_f_exhibitors_view_sub_category, "Security")
        settle { page.exhibitorNames().size == 1 }
        assertEquals(listOf("Bolt Security"), page.exhibitorNames())

        // Going back to all categories brings back three rows and hides the sub-category spinner
        // completely (GONE, not INVISIBLE).
        page.choose(R.id.a_event_details_f_exhibitors_view_category, "All categories")
        settle { page.exhibitorNames().size == 3 }
        assertEquals(View.GONE, page.findViewById<View>(R.id.a_event_details_f_exhibitors_view_sub_category).visibility)
    }

    @Test
    fun aLinksCategoryOrSubCategoryFiltersTheList() {
        val activity = openEvent()
        // Only sub-category id 21 is passed; the test expects the page to select its parent
        // category as well.
        var page = openList(activity, ExhibitorsFragment.BundleKey.ExhibitorsSubCategoryId.key to 21)
        settle { page.exhibitorNames().size == 1 && page.chosen(R.id.a_event_details_f_exhibitors_view_sub_category) == "Sensors" }
        assertEquals(listOf("Coral Sensors"), page.exhibitorNames())
        // A sub-category alone brings its parent category.
        assertEquals("Hardware", page.chosen(R.id.a_event_details_f_exhibitors_view_category))
        assertEquals("Sensors", page.chosen(R.id.a_event_details_f_exhibitors_view_sub_category))

        // A second openList on the same activity opens a new page, so page is reassigned before it
        // is read again.
        page = openList(activity, ExhibitorsFragment.BundleKey.ExhibitorsCategoryId.key to 1)
        settle { page.exhibitorNames().size == 2 }
        assertEquals(listOf("Acme Cloud", "Bolt Security"), page.exhibitorNames())
    }

    @Test
    fun searchShowsMatchesOrSaysNoneWereFound() {
        val activity = openEvent()
        val page = openList(activity, ExhibitorsFragment.BundleKey.ExhibitorsSearchQuery.key to "BOLT")
        assertEquals(listOf("Bolt Security"), page.exhibitorNames())
        assertEquals("BOLT", activity.findViewById<androidx.appcompat.widget.SearchView>(R.id.search_input).query.toString())

        // The expected match does not contain "b1" in its name, so the query is matched against
        // more than the shown name.
        activity.findViewById<androidx.appcompat.widget.SearchView>(R.id.search_input).setQuery("b1", false)
        settle { page.exhibitorNames() == listOf("Coral Sensors") }
        assertEquals(listOf("Coral Sensors"), page.exhibitorNames())

        activity.findViewById<androidx.appcompat.widget.SearchView>(R.id.search_input).setQuery("nothing like it", false)
        settle { page.exhibitorNames().isEmpty() }
        assertEquals(listOf("No exhibitors found"), visibleTexts(page.findViewById(R.id.a_event_details_f_exhibitors_view_empty_state)))
    }

    @Test
    fun tappingAnExhibitorOpensItsDetails() {
        val activity = openEvent()
        val list = openList(activity).findViewById<RecyclerView>(R.id.a_event_details_f_exhibitors_view_list)
        list.getChildAt(1).performClick()
        // as? gives null while another page is current, and == true turns that null into false.
        settle { (currentPage(activity) as? ExhibitorDetailsFragment)?.view?.let { visibleTexts(it).contains("Bolt Security") } == true }
        assertEquals("Bolt Security", activity.toolbar.title)
    }
}
