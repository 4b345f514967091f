/*
 * Props for one speaker session row; the callback takes no argument because the session is already
 * bound into it.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view.sessionList

import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.Props

data class SpeakerSessionItemProps(
    val session: Session? = null,
    val onSelected: (() -> Unit)? = null
) : Props()
