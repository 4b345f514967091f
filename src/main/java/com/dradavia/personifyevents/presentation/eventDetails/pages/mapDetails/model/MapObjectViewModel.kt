package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.model

import com.dradavia.personifyevents.database.eventData.maps.MapObject

/** A booth to draw, with whether its exhibitor is a favourite. */
data class MapObjectViewModel(val mapObject: MapObject, val isFavorite: Boolean)
