/*
 * Checks the speakers list, its search and the helper that builds a speaker's display name. The
 * list test reads each row's name, title and company with rowTexts, then types into the activity's
 * SearchView. It expects the rows to narrow and, when nothing matches, the list to be hidden
 * behind an empty-state message. The name test calls SpeakersViewHelper directly, with no view
 * involved.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakers

import android.view.View
import androidx.appcompat.widget.SearchView
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.eventData.speakers.SpeakerItem
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.rowTexts
import org.junit.Assert.assertEquals
import org.junit.Test

class SpeakersTest : AppTest() {
    /**
     * Names from the rows that are currently attached to the speakers list.
     */
    private fun View.names() = rowTexts(R.id.a_event_details_f_speakers_view_list, R.id.a_event_details_f_speakers_view_list_item_name)

    @Test
    fun listsTheSpeakersAndSearchesThemWithAndWithoutMatches() {
        val activity = openEvent()
        val page = open(activity, R.id.a_event_details_nav_speakers)!!.requireView()
        settle { page.names().size == 2 }
        assertEquals(listOf("Ada Lovelace", "Grace Hopper"), page.names())
        assertEquals(listOf("Chief Scientist", "Engineer"), page.rowTexts(R.id.a_event_details_f_speakers_view_list, R.id.a_event_details_f_speakers_view_list_item_title))
        assertEquals(listOf("Acme Cloud", "Coral Sensors"), page.rowTexts(R.id.a_event_details_f_speakers_view_list, R.id.a_event_details_f_speakers_view_list_item_company))

        val search = activity.findViewById<SearchView>(R.id.search_input)
        // setQuery with submit set to false only changes the text, so the filter has to react to
        // the text change itself. The query matches neither name, only the second speaker's
        // company, so the search also looks at company.
        search.setQuery("Coral", false)
        settle { page.names() == listOf("Grace Hopper") }
        assertEquals(listOf("Grace Hopper"), page.names())

        search.setQuery("nobody", false)
        settle()
        assertEquals(View.GONE, page.findViewById<View>(R.id.a_event_details_f_speakers_view_list).visibility)
        assertEquals(listOf("No speakers found"), visibleTexts(page.findViewById(R.id.a_event_details_f_speakers_view_empty_state)))
    }

    @Test
    fun fullNameTakesThePrefixAndSuffixThatAreGiven() {
        // Builds a SpeakerItem with id 1 and fixed first and last names, so only the prefix and
        // suffix vary between the cases.
        fun name(prefix: String?, suffix: String?) =
            SpeakersViewHelper.getSpeakerFullNameWithPrefixAndSuffix(SpeakerItem(1, "Ada", "Lovelace", prefix, suffix))
        // A prefix or suffix that is null or empty is dropped together with its space. For
        // example, ("", "Jr.") gives the name followed by " Jr." with no leading space.
        assertEquals("Dr. Ada Lovelace PhD", name("Dr.", "PhD"))
        assertEquals("Dr. Ada Lovelace", name("Dr.", null))
        assertEquals("Ada Lovelace Jr.", name("", "Jr."))
        assertEquals("Ada Lovelace", name("", ""))
        assertEquals("Ada Lovelace", name(null, null))
        assertEquals("Ada Lovelace PhD", name(null, "PhD"))
        assertEquals("Ada Lovelace", name("", null))
        // With a null first name, getSpeakerFullName returns the last name alone, with no leading
        // space.
        assertEquals("Lovelace", SpeakersViewHelper.getSpeakerFullName(SpeakerItem(1, null, "Lovelace")))
    }
}
