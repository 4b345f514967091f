package com.dradavia.personifyevents.database.eventData.speakers

/** Links a speaker to one of the sessions it speaks at. */
data class SpeakerSession(
    val speakerId: Int,
    val sessionId: Int
)
