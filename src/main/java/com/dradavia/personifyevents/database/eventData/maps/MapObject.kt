package com.dradavia.personifyevents.database.eventData.maps

import com.dradavia.personifyevents.utils.structures.Point

/** A booth drawn on a map, in the map image's own pixels. */
data class MapObject(
    val id: Int,
    val mapId: Int,
    val boothId: Int,
    val leftTop: Point<Float>,
    val rightBottom: Point<Float>,
    val boothLabel: String? = null,
    val logoUrl: String? = null,
    /** The exhibitor at this booth, for placing its "map it" marker. */
    val exhibitorId: Int? = null
)
