package com.dradavia.personifyevents.database.eventData.sessions

/** isFavorite is not in the event data: it comes from the stored session preferences. */
data class Session(
    val sessionId: Int,
    val trackId: Int? = null,
    val title: String? = null,
    val sessionDate: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val roomNumber: String? = null,
    val detailHtml: String? = null,
    val mapId: Int? = null,
    val sessionRoomX: Float? = null,
    val sessionRoomY: Float? = null,
    var isFavorite: Boolean = false
)
