/*
 * Holds the open event's tracks and sessions for the tracks screens. TracksReducer owns one
 * TracksState. Event setup nulls both lists and notifies SESSIONS, and each success action stores
 * its list under its own key. SESSION_PREF_UPDATE changes one session's favourite flag in memory,
 * while TracksSideEffect stores it.
 */
package com.dradavia.personifyevents.business.eventDetails.tracks

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.business.eventDetails.tracks.model.SessionPref
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.database.eventData.sessions.Track
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

enum class TracksStateKey : IStateKey {
    TRACKS,
    SESSIONS
}

/** The open event's tracks and sessions; null until loaded. */
class TracksState : State() {
    var tracks: List<Track>? = null
    var sessions: List<Session>? = null
}

class TracksReducer : Reducer<TracksState>(TracksState()) {
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?) {
        when (action) {
            EventDetailsAction.SETUP_EVENT -> {
                state.tracks = null
                state.sessions = null
                // Only SESSIONS is notified here, so TRACKS subscribers are not told that the
                // tracks went null.
                state.notifySubscribers(TracksStateKey.SESSIONS)
            }
            TracksAction.OBTAIN_TRACKS_SUCCESS -> {
                state.tracks = data as List<Track>
                state.notifySubscribers(TracksStateKey.TRACKS)
            }
            TracksAction.OBTAIN_SESSIONS_SUCCESS -> {
                state.sessions = data as List<Session>
                state.notifySubscribers(TracksStateKey.SESSIONS)
            }
            // Shown at once; the side effect stores it.
            TracksAction.SESSION_PREF_UPDATE -> {
                val pref = data as SessionPref
                // Copies each matching session with the new flag; for example, a pref for session
                // 4 set to true marks only session 4. Before sessions load the list stays null,
                // and the update is dropped here.
                state.sessions = state.sessions?.map {
                    if (it.sessionId == pref.sessionId) it.copy(isFavorite = pref.isFavorite) else it
                }
                state.notifySubscribers(TracksStateKey.SESSIONS)
            }
        }
    }
}
