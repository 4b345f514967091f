package com.dradavia.personifyevents.presentation.eventDetails.pages.speakers

import com.dradavia.personifyevents.business.eventDetails.speakers.model.SpeakerWithSessionIds
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.database.eventData.speakers.SpeakerItem
import com.dradavia.personifyevents.utils.toLower

object SpeakersViewHelper {

    /**
     * Builds "first last", e.g. "Jane Doe". A missing first name gives the last name alone, and two
     * missing names give "".
     */
    fun getSpeakerFullName(speaker: SpeakerItem?): String {
        val stringBuilder = StringBuilder()
        val firstName = speaker?.firstName
        val lastName = speaker?.lastName

        if (!firstName.isNullOrEmpty()) {
            stringBuilder.append(firstName)

            if (!lastName.isNullOrEmpty()) {
                stringBuilder.append(" $lastName")
            }
        } else if (!lastName.isNullOrEmpty()) {
            stringBuilder.append(lastName)
        }
        return stringBuilder.toString()
    }

    /**
     * With a non-empty prefix the result is "prefix name[ suffix]", e.g. "Dr Jane Doe PhD". Without
     * one, it is the name, plus " suffix" only if the suffix is non-empty.
     */
    fun getSpeakerFullNameWithPrefixAndSuffix(speaker: SpeakerItem?): String {
        val fullName = getSpeakerFullName(speaker)
        val stringBuilder = StringBuilder()

        val prefix = speaker?.prefix
        val suffix = speaker?.suffix

        if (!prefix.isNullOrEmpty()) {
            stringBuilder.append(prefix)
            stringBuilder.append(" $fullName")

            if (!suffix.isNullOrEmpty()) {
                stringBuilder.append(" $suffix")
            }
        } else {
            stringBuilder.append(fullName)

            if (!suffix.isNullOrEmpty()) {
                stringBuilder.append(" $suffix")
            }
        }
        return stringBuilder.toString()
    }

    fun filterSpeakers(speakers: List<SpeakerWithSessionIds>?, query: String): List<SpeakerWithSessionIds>? {
        // Only the query is lowercased before the substring match. An empty query matches every
        // speaker, and a null list stays null.
        return speakers?.filter { c -> c.speaker.searchIndex.contains(query.toLower()) }
    }

    /**
     * The result follows the order of sessionIds. Ids with no matching session are skipped, and
     * duplicate ids add the session twice. Each id scans the whole sessions list.
     */
    fun filterSpeakerSessions(sessionIds: List<Int>?, sessions: List<Session>?): List<Session>? {
        if (sessionIds == null || sessions == null) {
            return null
        }

        val speakerSessions = ArrayList<Session>()

        sessionIds.forEach { sessionId ->
            val session = sessions.firstOrNull { c -> c.sessionId == sessionId}
            session?.let {
                speakerSessions.add(it)
            }
        }

        return speakerSessions
    }
}
