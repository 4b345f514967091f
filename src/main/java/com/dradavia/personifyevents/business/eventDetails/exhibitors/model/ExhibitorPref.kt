package com.dradavia.personifyevents.business.eventDetails.exhibitors.model

/** A favourite or visited change of one exhibitor, as a page asks for it. */
data class ExhibitorPref(
    val eventId: Int,
    val userId: Int?,
    val exhibitorId: Int,
    val favorite: Boolean,
    val visited: Boolean,
    val scanned: Boolean,
    val timestamp: String
)
