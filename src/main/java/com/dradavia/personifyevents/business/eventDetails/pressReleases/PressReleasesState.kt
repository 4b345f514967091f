/*
 * Holds the open event's press releases, null until loaded, and their search text.
 * PressReleasesReducer resets both on event setup and stores the list or query from the matching
 * action. It then notifies subscribers once, with no key.
 */
package com.dradavia.personifyevents.business.eventDetails.pressReleases

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.database.eventData.pressReleases.PressReleaseItem
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class PressReleasesState : State() {
    var pressReleases: List<PressReleaseItem>? = null
    var searchQuery: String = ""
}

class PressReleasesReducer : Reducer<PressReleasesState>(PressReleasesState()) {
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?) {
        when (action) {
            EventDetailsAction.SETUP_EVENT -> {
                state.pressReleases = null
                state.searchQuery = ""
            }
            PressReleasesAction.OBTAIN_PRESS_RELEASES_SUCCESS -> state.pressReleases = data as List<PressReleaseItem>
            PressReleasesAction.SET_SEARCH_QUERY -> state.searchQuery = data as String
            else -> return
        }
        // Only the three handled actions reach this line; any other action returns early without
        // notifying.
        state.notifySubscribers()
    }
}
