/*
 * Reads the open event's maps and map objects from EventDatabase on the IO dispatcher. It hands
 * each list on as a success action, which MapReducer stores.
 */
package com.dradavia.personifyevents.business.eventDetails.maps

import com.dradavia.personifyevents.database.eventData.EventDatabase
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Reads the open event's maps and the booths drawn on them. */
object MapsSideEffect {
    fun obtainMaps() {
        GlobalScope.launch(Dispatchers.IO) {
            // A missing list is sent as empty, so the reducer's non-null cast holds.
            ActionDispatcher.emit(MapAction.OBTAIN_MAPS_SUCCESS, EventDatabase.current().maps ?: emptyList<Any>())
        }
    }

    fun obtainMapObjects() {
        GlobalScope.launch(Dispatchers.IO) {
            ActionDispatcher.emit(MapAction.OBTAIN_MAP_OBJECTS_SUCCESS, EventDatabase.current().mapObjects ?: emptyList<Any>())
        }
    }
}
