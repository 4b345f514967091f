package com.dradavia.personifyevents.business.events.model

/** An event that was opened, kept in the recent section of the events list. */
data class RecentEvent(val event: Event)
