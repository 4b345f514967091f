/*
 * Holds the events list from the API, the recently opened events and the last load error.
 * EventsReducer owns one EventsState. A new load clears the error silently, and success stores the
 * list and clears the error. Failure keeps the old list and stores the error, and recent-list
 * results replace the recent events.
 */
package com.dradavia.personifyevents.business.events

import com.dradavia.personifyevents.business.events.model.Event
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

enum class EventsStateKey : IStateKey {
    EVENTS,
    RECENT_EVENTS
}

/** The events list (null until loaded), the recently opened events (newest first) and a load error. */
class EventsState : State() {
    var events: List<Event>? = null
    /**
     * Starts empty rather than null, so readers need no null check.
     */
    var recentEvents: List<Event> = emptyList()
    var error: Any? = null
}

class EventsReducer : Reducer<EventsState>(EventsState()) {
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?) {
        when (action) {
            // A new attempt clears the error of the last one.
            EventsAction.EVENT_LIST_OBTAIN -> state.error = null
            EventsAction.EVENT_LIST_OBTAIN_SUCCESS -> {
                state.events = data as List<Event>
                state.error = null
                state.notifySubscribers(EventsStateKey.EVENTS)
            }
            EventsAction.EVENT_LIST_OBTAIN_FAILURE -> {
                state.error = data
                // Failure also notifies under EVENTS, so the list's subscribers can read the error
                // alongside the events.
                state.notifySubscribers(EventsStateKey.EVENTS)
            }
            EventsAction.RECENT_EVENT_LIST_OBTAIN_SUCCESS -> {
                state.recentEvents = data as List<Event>
                state.notifySubscribers(EventsStateKey.RECENT_EVENTS)
            }
        }
    }
}
