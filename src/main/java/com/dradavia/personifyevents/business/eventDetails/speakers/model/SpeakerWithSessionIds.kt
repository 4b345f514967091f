package com.dradavia.personifyevents.business.eventDetails.speakers.model

import com.dradavia.personifyevents.database.eventData.speakers.SpeakerItem

/** A speaker with the ids of the sessions it speaks at. */
data class SpeakerWithSessionIds(
    val speaker: SpeakerItem,
    val sessionIds: List<Int>? = null
)
