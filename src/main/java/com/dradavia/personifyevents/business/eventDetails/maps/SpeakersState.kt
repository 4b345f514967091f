/*
 * Holds the open event's speakers, each with its session ids, and the speakers search text.
 * SpeakersReducer owns one SpeakersState and notifies subscribers under SPEAKERS or SEARCH_QUERY,
 * so the list and the search can be watched separately.
 */
package com.dradavia.personifyevents.business.eventDetails.maps

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.business.eventDetails.speakers.SpeakerAction
import com.dradavia.personifyevents.business.eventDetails.speakers.model.SpeakerWithSessionIds
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

enum class SpeakersStateKey : IStateKey {
    SPEAKERS,
    SEARCH_QUERY
}

/** The open event's speakers (null until loaded) and the speakers search. */
class SpeakersState : State() {
    var speakers: List<SpeakerWithSessionIds>? = null
    var searchQuery: String = ""
}

class SpeakersReducer : Reducer<SpeakersState>(SpeakersState()) {
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?) {
        when (action) {
            EventDetailsAction.SETUP_EVENT -> {
                // Setup clears both fields but notifies only SPEAKERS, so SEARCH_QUERY subscribers
                // are not told that the query went back to empty.
                state.speakers = null
                state.searchQuery = ""
                state.notifySubscribers(SpeakersStateKey.SPEAKERS)
            }
            SpeakerAction.OBTAIN_SPEAKERS_SUCCESS -> {
                // The list comes from SpeakersSideEffect, which defaults its source lists to
                // empty, so it is never null there.
                state.speakers = data as List<SpeakerWithSessionIds>
                state.notifySubscribers(SpeakersStateKey.SPEAKERS)
            }
            SpeakerAction.SET_SEARCH_QUERY -> {
                state.searchQuery = data as String
                state.notifySubscribers(SpeakersStateKey.SEARCH_QUERY)
            }
        }
    }
}
