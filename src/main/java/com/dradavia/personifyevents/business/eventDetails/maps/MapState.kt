/*
 * Holds the open event's maps and map objects for the screens that draw them. MapReducer owns one
 * MapState. Setting up an event nulls both lists without notifying anyone. Each success action
 * stores its list and notifies subscribers under MAPS or MAP_OBJECTS, so a screen can watch only
 * the list it needs.
 */
package com.dradavia.personifyevents.business.eventDetails.maps

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.database.eventData.maps.MapItem
import com.dradavia.personifyevents.database.eventData.maps.MapObject
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

enum class MapStateKey : IStateKey {
    MAPS,
    MAP_OBJECTS
}

/** The event's maps and the booths drawn on them; null until loaded. */
class MapState : State() {
    var maps: List<MapItem>? = null
    var mapObjects: List<MapObject>? = null
}

class MapReducer : Reducer<MapState>(MapState()) {
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?) {
        when (action) {
            EventDetailsAction.SETUP_EVENT -> {
                state.maps = null
                state.mapObjects = null
            }
            MapAction.OBTAIN_MAPS_SUCCESS -> {
                // The unchecked cast relies on the sender passing a list. MapsSideEffect sends an
                // empty list when the database has none.
                state.maps = data as List<MapItem>
                state.notifySubscribers(MapStateKey.MAPS)
            }
            MapAction.OBTAIN_MAP_OBJECTS_SUCCESS -> {
                state.mapObjects = data as List<MapObject>
                state.notifySubscribers(MapStateKey.MAP_OBJECTS)
            }
        }
    }
}
