/*
 * Props for the speaker details view: the speaker, its sessions and a nullable callback for the
 * chosen session.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view

import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.database.eventData.speakers.SpeakerItem
import com.dradavia.personifyevents.presentation.Props

data class SpeakerDetailsViewProps(
    val speaker: SpeakerItem? = null,
    val sessions: List<Session>? = null,
    val onSessionSelected: ((Session) -> Unit)? = null
) : Props()
