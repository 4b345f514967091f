package com.dradavia.personifyevents.business.eventDetails.exhibitors.model

/** The community user's favourite exhibitors of an event, to send or to fetch. */
data class CommFavSync(
    val eventId: Int = -1,
    val userId: Int? = null,
    val exhibitorIds: List<Int> = emptyList()
)
