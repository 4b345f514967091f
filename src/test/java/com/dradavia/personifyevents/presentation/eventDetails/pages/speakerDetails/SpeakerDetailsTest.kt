/*
 * Opens the speakers list, taps its first row and checks the speaker details page: the speaker id
 * in its arguments, its name, title and company rows, and the list of that speaker's sessions.
 * Tapping the second session row must then open session details with that session's id. This ties
 * the rows on the speaker page to session ids.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.eventDetails.pages.sessionDetails.SessionDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.rowTexts
import org.junit.Assert.assertEquals
import org.junit.Test

class SpeakerDetailsTest : AppTest() {
    @Test
    fun aTappedSpeakerShowsItsDetailsAndOnlyItsSessions() {
        val activity = openEvent()
        val speakers = open(activity, R.id.a_event_details_nav_speakers)!!.requireView()
            .findViewById<RecyclerView>(R.id.a_event_details_f_speakers_view_list)
        // childCount counts only the attached row views, so both rows must be laid out before
        // getChildAt(0) is tapped.
        settle { speakers.childCount == 2 }
        speakers.getChildAt(0).performClick()
        settle { currentPage(activity) is SpeakerDetailsFragment }
        val page = currentPage(activity)!!.requireView()
        fun sessions() = page.rowTexts(R.id.speaker_details_view_sessions, R.id.speaker_session_title)
        // The sessions fill their own RecyclerView, so the test waits for rows there before
        // reading them.
        settle { sessions().isNotEmpty() }

        assertEquals(601, currentPage(activity)!!.requireArguments().getInt(SpeakerDetailsFragment.BundleKey.SpeakerId.key))
        // The name row shows the full name with prefix and suffix, the form that SpeakersTest
        // checks on the helper.
        assertEquals(listOf("Dr. Ada Lovelace PhD", "Chief Scientist", "Acme Cloud"), listOf(R.id.speaker_details_view_name, R.id.speaker_details_view_title, R.id.speaker_details_view_company)
            .map { page.findViewById<TextView>(it).text.toString() })
        assertEquals(listOf("Opening Keynote", "Scaling Clouds"), sessions())

        page.findViewById<RecyclerView>(R.id.speaker_details_view_sessions).getChildAt(1).performClick()
        settle { currentPage(activity) is SessionDetailsFragment }
        assertEquals(802, currentPage(activity)!!.requireArguments().getInt(SessionDetailsFragment.BundleKey.SessionId.key))
    }
}
