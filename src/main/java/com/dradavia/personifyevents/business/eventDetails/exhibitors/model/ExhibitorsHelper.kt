package com.dradavia.personifyevents.business.eventDetails.exhibitors.model

import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.ExhibitorFilter
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.database.eventData.maps.MapObject
import com.dradavia.personifyevents.utils.structures.Point

object ExhibitorsHelper {
    /** The exhibitor at the booth with this map booth id (the id a tapped booth carries). */
    fun getExhibitorByMapId(mapId: Int, exhibitors: List<Exhibitor>?): Exhibitor? =
        exhibitors?.firstOrNull { it.mapBoothId == mapId }

    fun getExhibitor(boothId: Int?, exhibitors: List<Exhibitor>?): Exhibitor? =
        boothId?.let { getExhibitorByMapId(it, exhibitors) }

    /** Where the marker for the exhibitor's booth goes on map [mapId]: the booth's centre. */
    fun getLocationMarkerCoords(exhibitorId: Int, mapId: Int?, mapObjects: List<MapObject>): Point<Float>? =
        mapObjects.firstOrNull { it.exhibitorId == exhibitorId && it.mapId == mapId }?.let {
            Point((it.leftTop.x + it.rightBottom.x) / 2, (it.leftTop.y + it.rightBottom.y) / 2)
        }

    /** The exhibitors in the chosen categories whose name or booth holds the query (any case). */
    fun filterExhibitors(exhibitors: List<Exhibitor>?, query: String, filter: ExhibitorFilter): List<Exhibitor>? =
        exhibitors?.filter { e ->
            listOfNotNull(filter.categoryId, filter.subCategoryId).all { e.categoryIds?.contains(it) == true } &&
                (query.isBlank() || listOfNotNull(e.exhibitorName, e.boothLabel).any { it.contains(query.trim(), true) })
        }
}
