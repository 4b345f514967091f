package com.dradavia.personifyevents.database.eventData.message

/** A text of the event's own wording, looked up by its id. */
data class Message(
    val id: Int,
    val text: String? = null
)
