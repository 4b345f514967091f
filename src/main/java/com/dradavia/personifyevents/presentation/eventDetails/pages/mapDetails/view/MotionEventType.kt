package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view

/** What a touch on the map is doing. */
@Suppress("EnumEntryName")
enum class MotionEventType {
    none,
    drag,
    zoom
}
