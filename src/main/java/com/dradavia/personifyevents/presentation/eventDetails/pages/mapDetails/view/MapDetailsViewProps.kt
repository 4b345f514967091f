package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view

import com.bumptech.glide.load.model.GlideUrl
import com.dradavia.personifyevents.database.eventData.maps.MapItem
import com.dradavia.personifyevents.presentation.Props
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.model.MapObjectViewModel
import com.dradavia.personifyevents.utils.structures.Point

/** [locationMarkerCoords] are in map pixels; [onExhibitorSelected] gets a tapped booth's id. */
data class MapDetailsViewProps(
    val map: MapItem? = null,
    val glideMapUrl: GlideUrl? = null,
    val locationMarkerCoords: Point<Float>? = null,
    val mapObjects: List<MapObjectViewModel>? = null,
    val themeColor: Int? = null,
    val accentColor: Int? = null,
    val onExhibitorSelected: ((Int) -> Unit)? = null
) : Props()
