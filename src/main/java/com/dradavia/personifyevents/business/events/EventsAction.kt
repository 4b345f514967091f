/*
 * Names the actions for loading the events list and the recent events, and for adding or removing
 * a recent event.
 */
package com.dradavia.personifyevents.business.events

import com.dradavia.personifyevents.utils.redux.IAction

enum class EventsAction : IAction {
    EVENT_LIST_OBTAIN,
    EVENT_LIST_OBTAIN_SUCCESS,
    EVENT_LIST_OBTAIN_FAILURE,
    RECENT_EVENT_LIST_OBTAIN,
    RECENT_EVENT_LIST_OBTAIN_SUCCESS,
    ADD_EVENT_TO_RECENT,
    REMOVE_EVENT_FROM_RECENT
}
