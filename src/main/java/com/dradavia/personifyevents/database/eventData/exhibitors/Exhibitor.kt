package com.dradavia.personifyevents.database.eventData.exhibitors

/** isFavorite and isVisited are not in the event data: they come from the stored preferences. */
data class Exhibitor(
    val id: Int,
    val exhibitorName: String? = null,
    val description: String? = null,
    val mapBoothId: Int? = null,
    val mapId: Int? = null,
    val boothLabel: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val url: String? = null,
    val logoUrl: String? = null,
    val categoryIds: List<Int>? = null,
    var isFavorite: Boolean? = false,
    var isVisited: Boolean? = false
)
