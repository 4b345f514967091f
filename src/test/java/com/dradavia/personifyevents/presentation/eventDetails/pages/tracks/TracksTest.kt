/*
 * Shares view helpers for the event page tests and checks the tracks page. withText searches
 * depth-first for a TextView with exact text, rowTexts reads one TextView from each attached row
 * of a RecyclerView, and sessionTitles applies rowTexts to the sessions list. The other test files
 * import these helpers. The tests check one date button per day, that a track id in the bundle
 * limits the sessions, and that a chosen day missing from the sessions falls back to the first
 * day.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView.SessionsViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView.SessionsViewWithFilters
import org.junit.Assert.assertEquals
import org.junit.Test

/** The first view under this one that shows exactly [text]. */
fun View.withText(text: String): View? = when {
    // Buttons and RadioButtons extend TextView, so tabs can be found by their labels too. The
    // first match in child order wins.
    this is TextView && this.text.toString() == text -> this
    // asSequence stops the search at the first child subtree that has a match.
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
    else -> null
}

/** The rows of the list [listId], each as the text of its view [textId]. */
fun View.rowTexts(listId: Int, textId: Int): List<String> {
    val list = findViewById<RecyclerView>(listId)
    // Only attached children are read, so rows scrolled out of view are missing from the result. A
    // row without a textId view throws.
    return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(textId).text.toString() }
}

fun View.sessionTitles() = rowTexts(R.id.a_event_details_f_sessions_list, R.id.sessions_list_item_title)

class TracksTest : AppTest() {
    @Test
    fun oneDateButtonPerDayAndTheChosenDaysSessions() {
        val page = open(openEvent(), R.id.a_event_details_nav_tracks)!!.requireView()
        val days = page.findViewById<RadioGroup>(R.id.sessionDateButtonsGroup)
        settle { page.sessionTitles().isNotEmpty() }

        assertEquals(listOf("Wednesday\nMay 12", "Thursday\nMay 13"), (0 until days.childCount).map { (days.getChildAt(it) as RadioButton).text.toString() })
        assertEquals(listOf("Opening Keynote", "Scaling Clouds"), page.sessionTitles())
        assertEquals(listOf("09:00 AM - 10:00 AM", "02:30 PM - 03:15 PM"), page.rowTexts(R.id.a_event_details_f_sessions_list, R.id.sessions_list_item_time))

        // Clicking the second date button switches the list to that day, which has one session.
        days.getChildAt(1).performClick()
        settle { page.sessionTitles() == listOf("Sensors in Practice") }
        assertEquals(listOf("Sensors in Practice"), page.sessionTitles())
    }

    @Test
    fun aTracksPageShowsOnlyThatTracksSessions() {
        // Track 42 in the bundle limits the page to that track's sessions, and they fall on one
        // day, so there is one date button.
        val page = open(openEvent(), R.id.a_event_details_nav_sesssions, bundleOf(TracksFragment.BundleKey.TrackId.key to 42))!!.requireView()
        settle { page.sessionTitles().isNotEmpty() }

        assertEquals(listOf("Sensors in Practice"), page.sessionTitles())
        assertEquals(1, page.findViewById<RadioGroup>(R.id.sessionDateButtonsGroup).childCount)
    }

    @Test
    fun aChosenDayThatTheSessionsLackGivesWayToTheFirstDay() {
        // The view is built and bound directly, so applyProps is tested without a fragment.
        val view = SessionsViewWithFilters(app).apply { bindView() }
        val days = view.findViewById<RadioGroup>(R.id.sessionDateButtonsGroup)
        var reported = ""
        // Every call passes the Thursday label as the selected date. onDateSelected records
        // whichever date the view reports back.
        fun show(vararg dates: String) = view.applyProps(SessionsViewProps(
            sessions = dates.mapIndexed { i, date -> Session(i, sessionDate = date, startTime = "09:00 AM") },
            selectedDate = "Thursday\nMay 13",
            onDateSelected = { reported = it }
        ))

        show("Wed, 12 May 2027", "Thu, 13 May 2027")
        // This second call has only Wednesday sessions. The view has to fall back to the first
        // day, report it through onDateSelected and check its button.
        show("Wed, 12 May 2027")
        assertEquals("Wednesday\nMay 12", reported)
        assertEquals("Wednesday\nMay 12", days.findViewById<RadioButton>(days.checkedRadioButtonId)?.text.toString())
    }
}
