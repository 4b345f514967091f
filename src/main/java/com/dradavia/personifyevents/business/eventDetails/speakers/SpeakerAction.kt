/*
 * Names the actions that load the event's speakers and set their search text.
 */
package com.dradavia.personifyevents.business.eventDetails.speakers

import com.dradavia.personifyevents.utils.redux.IAction

enum class SpeakerAction : IAction {
    OBTAIN_SPEAKERS,
    OBTAIN_SPEAKERS_SUCCESS,
    SET_SEARCH_QUERY
}
