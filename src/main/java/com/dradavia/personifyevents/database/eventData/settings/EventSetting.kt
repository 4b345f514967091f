package com.dradavia.personifyevents.database.eventData.settings

/** One named setting of the event; name is an EventSettingType's name. */
data class EventSetting(
    val name: String,
    val value: String? = null
)
