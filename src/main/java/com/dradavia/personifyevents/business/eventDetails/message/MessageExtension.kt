package com.dradavia.personifyevents.business.eventDetails.message

import com.dradavia.personifyevents.database.eventData.message.Message

/** The event's text with this id, or null when the event has none. */
fun List<Message>.getMessageForId(id: Int): String? = firstOrNull { it.id == id }?.text
