/*
 * Unit tests with no activity, covering the tracks date rules and the conversion from 12-hour to
 * 24-hour time. buildSessionDatesMap groups sessions into a map keyed by the date-button label,
 * with days in calendar order and each day's sessions sorted by start time. getSessionDates must
 * yield the same keys once formatted, since the view picks its default day from those dates.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks

import com.dradavia.personifyevents.business.eventDetails.tracks.TracksHelper
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.lanreren.appformembers.Utils.Extensions.asString
import com.lanreren.appformembers.Utils.Extensions.convertTimeToMilitaryFormat
import org.junit.Assert.assertEquals
import org.junit.Test

class SessionRulesTest {
    @Test
    fun dateKeysMatchTheDateButtonsWithDaysInOrderAndSessionsByStartTime() {
        val sessions = listOf(
            Session(1, sessionDate = "Thu, 13 May 2027", startTime = "09:00 AM"),
            Session(2, sessionDate = "Wed, 12 May 2027", startTime = "02:30 PM"),
            Session(3, sessionDate = "Wed, 12 May 2027", startTime = "09:00 AM"),
            Session(4, sessionDate = null, startTime = "09:00 AM")
        )
        // Session 4 has a null date, and only the two real days appear as keys.
        val map = TracksHelper.buildSessionDatesMap(sessions)!!

        assertEquals(listOf("Wednesday\nMay 12", "Thursday\nMay 13"), map.keys.toList())
        // Sessions 3 and 2 fall on the same day. 09:00 AM sorts before 02:30 PM, even though
        // session 2 comes first in the input.
        assertEquals(listOf(3, 2), map.getValue("Wednesday\nMay 12").map { it.sessionId })
        // The view picks its default day from these dates, in the key format.
        assertEquals(map.keys.toList(), TracksHelper.getSessionDates(sessions).map { it.asString("EEEE\nMMM d") })
    }

    @Test
    fun militaryTimeConvertsTwelveHourTimesAndBlanksOthers() {
        // 12 AM becomes hour 00 and 12 PM stays 12. A time with no AM or PM marker, or a null,
        // gives an empty string.
        assertEquals("14:30", convertTimeToMilitaryFormat("02:30 PM"))
        assertEquals("00:15", convertTimeToMilitaryFormat("12:15 AM"))
        assertEquals("12:00", convertTimeToMilitaryFormat("12:00 PM"))
        assertEquals("", convertTimeToMilitaryFormat("14:30"))
        assertEquals("", convertTimeToMilitaryFormat(null))
    }
}
