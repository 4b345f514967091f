/*
 * Names the actions that load the event's maps and map objects and report them loaded.
 */
package com.dradavia.personifyevents.business.eventDetails.maps

import com.dradavia.personifyevents.utils.redux.IAction

enum class MapAction : IAction {
    OBTAIN_MAPS,
    OBTAIN_MAPS_SUCCESS,
    OBTAIN_MAP_OBJECTS,
    OBTAIN_MAP_OBJECTS_SUCCESS
}
