package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view

import android.net.Uri
import com.bumptech.glide.load.model.GlideUrl
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.database.eventData.maps.MapItem
import com.dradavia.personifyevents.database.eventData.maps.MapObject
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.model.MapObjectViewModel
import com.dradavia.personifyevents.utils.structures.Size
import kotlin.math.min

object MapsViewHelper {
    /** Width in map pixels that one character of a booth title takes. */
    private const val TITLE_CHAR_WIDTH = 12f

    /** The map image: maps/<event's DbGuid>/<imageName>; null when either is unknown. */
    fun buildMapUrl(map: MapItem, dbGuid: String?): GlideUrl? {
        val imageName = map.imageName
        if (dbGuid.isNullOrEmpty() || imageName.isNullOrEmpty()) return null
        return GlideUrl(ApiUrlBuilder.build("maps/${Uri.encode(dbGuid)}/${Uri.encode(imageName)}"))
    }

    /** The booths of map [mapId], each favourite when its exhibitor is. */
    fun buildMapObjectModels(mapId: Int, mapObjects: List<MapObject>?, exhibitors: List<Exhibitor>?): List<MapObjectViewModel>? =
        mapObjects?.filter { it.mapId == mapId }?.map { mapObject ->
            MapObjectViewModel(mapObject, exhibitors?.any { it.mapBoothId == mapObject.boothId && it.isFavorite == true } == true)
        }

    /** The booth label, cut to what fits the booth's width at the zoom [magnitude]. */
    fun buildBoothTitle(mapObject: MapObject, magnitude: Float): String {
        val fits = (getMapObjectViewSize(mapObject).width * magnitude / TITLE_CHAR_WIDTH).toInt()
        return (mapObject.boothLabel ?: "").take(maxOf(fits, 0)).trimEnd()
    }

    fun getMapObjectViewSize(mapObject: MapObject): Size<Float> =
        Size(mapObject.rightBottom.x - mapObject.leftTop.x, mapObject.rightBottom.y - mapObject.leftTop.y)

    /** The scale at which the whole map fits the screen; 1 while the map's size is unknown. */
    fun calculateMinimumAspectRatio(realMapSize: Size<Float>, screenSize: Size<Float>): Float {
        if (realMapSize.width <= 0f || realMapSize.height <= 0f) return 1f
        return min(screenSize.width / realMapSize.width, screenSize.height / realMapSize.height)
    }
}
