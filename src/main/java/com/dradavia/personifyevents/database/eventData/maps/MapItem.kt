/*
 * One map of the event; MapObject rows point to it through mapId.
 */
package com.dradavia.personifyevents.database.eventData.maps

data class MapItem(
    val id: Int,
    val name: String? = null,
    val imageName: String? = null,
    val width: Int? = null,
    val height: Int? = null
)
