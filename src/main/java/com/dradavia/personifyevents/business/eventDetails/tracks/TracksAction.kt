/*
 * Names the actions that load the event's tracks and sessions and change a session's favourite
 * flag.
 */
package com.dradavia.personifyevents.business.eventDetails.tracks

import com.dradavia.personifyevents.utils.redux.IAction

enum class TracksAction : IAction {
    OBTAIN_TRACKS,
    OBTAIN_TRACKS_SUCCESS,
    OBTAIN_SESSIONS,
    OBTAIN_SESSIONS_SUCCESS,
    SESSION_PREF_UPDATE
}
