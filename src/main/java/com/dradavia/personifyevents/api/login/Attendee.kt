package com.dradavia.personifyevents.api.login

/** The signed-in attendee of an event. */
data class Attendee(
    val attendeeId: Int,
    val eventId: Int,
    val firstName: String?,
    val lastName: String?,
    val email: String?
)
