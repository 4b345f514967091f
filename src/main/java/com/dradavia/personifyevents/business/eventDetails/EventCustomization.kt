package com.dradavia.personifyevents.business.eventDetails

/** The event's colours as colour ints; null where the event gives none. */
data class EventCustomization(
    val themeColor: Int? = null,
    val titleColor: Int? = null,
    val hintColor: Int? = null
)
