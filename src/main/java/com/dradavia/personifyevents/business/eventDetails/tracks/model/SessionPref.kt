package com.dradavia.personifyevents.business.eventDetails.tracks.model

/** A session's favourite flag for one event, as the pages send it. */
data class SessionPref(
    val eventId: Int,
    val sessionId: Int,
    val isFavorite: Boolean
)
