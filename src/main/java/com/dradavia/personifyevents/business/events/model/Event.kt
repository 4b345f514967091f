package com.dradavia.personifyevents.business.events.model

/** One event of the events list (GET /events). */
data class Event(
    val id: Int,
    val name: String?,
    val iconUrl: String?,
    val location: String?,
    val date: String?
)
