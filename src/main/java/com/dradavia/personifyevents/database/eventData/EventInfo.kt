package com.dradavia.personifyevents.database.eventData

/** The event's own description: its colours (#RRGGBB), its login and its portal. */
data class EventInfo(
    val id: Int = 0,
    val name: String? = null,
    val themeColor: String? = null,
    val titleColor: String? = null,
    val hintColor: String? = null,
    val loginType: String? = null,
    val requireLogin: Boolean = false,
    val portalUrl: String? = null
)
