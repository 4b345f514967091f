/*
 * Builds the open event's speakers, each with the ids of its sessions, on the IO dispatcher. It
 * sends the result as OBTAIN_SPEAKERS_SUCCESS.
 */
package com.dradavia.personifyevents.business.eventDetails.speakers

import com.dradavia.personifyevents.business.eventDetails.speakers.model.SpeakerWithSessionIds
import com.dradavia.personifyevents.database.eventData.EventDatabase
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SpeakersSideEffect {
    fun obtainSpeakers() {
        GlobalScope.launch(Dispatchers.IO) {
            val data = EventDatabase.current()
            val links = data.speakerSessions.orEmpty()
            // Each speaker scans every link, so the work grows as speakers times links. A speaker
            // with no links gets an empty id list.
            val speakers = data.speakers.orEmpty().map { speaker ->
                SpeakerWithSessionIds(speaker, links.filter { it.speakerId == speaker.speakerId }.map { it.sessionId })
            }
            ActionDispatcher.emit(SpeakerAction.OBTAIN_SPEAKERS_SUCCESS, speakers)
        }
    }
}
