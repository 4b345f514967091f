package com.dradavia.personifyevents.business.eventDetails.tracks

import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.lanreren.appformembers.Utils.Extensions.asString
import com.lanreren.appformembers.Utils.Extensions.getStringToDate
import com.lanreren.appformembers.Utils.Extensions.sessionDateTimeFormat
import java.util.Date

object TracksHelper {
    /** The format of Session.sessionDate, e.g. "Wed, 12 May 2027". */
    const val SESSION_DATE_FORMAT = "EEE, dd MMM yyyy"

    /** The format of the date buttons and of the keys of buildSessionDatesMap. */
    const val DATE_KEY_FORMAT = "EEEE\nMMM d"

    private fun dayOf(session: Session): Date? = session.sessionDate?.let { getStringToDate(it, SESSION_DATE_FORMAT) }

    private fun startOf(session: Session): Date? =
        getStringToDate("${session.sessionDate}, ${session.startTime}", sessionDateTimeFormat)

    /** The distinct days that have sessions, earliest first; sessions without a readable date are left out. */
    fun getSessionDates(sessions: List<Session>?): List<Date> =
        sessions.orEmpty().mapNotNull { dayOf(it) }.distinct().sorted()

    /** The sessions of each day by start time, keyed by the day in DATE_KEY_FORMAT, days in order. */
    fun buildSessionDatesMap(sessions: List<Session>?): Map<String, List<Session>>? =
        sessions?.filter { dayOf(it) != null }
            ?.sortedWith(compareBy({ dayOf(it) }, { startOf(it) }))
            ?.groupBy { dayOf(it)!!.asString(DATE_KEY_FORMAT) }

    /** The sessions of the track (all when trackId is null) whose title contains the query, any case. */
    fun filterSessions(sessions: List<Session>?, trackId: Int?, query: String): List<Session>? =
        sessions?.filter {
            (trackId == null || it.trackId == trackId) && (it.title ?: "").contains(query, ignoreCase = true)
        }
}
