/*
 * Holds the open event's show specials, null until loaded, and their search text.
 * ShowSpecialsReducer resets both on event setup and stores the list or query from the matching
 * action. It then notifies subscribers once, with no key.
 */
package com.dradavia.personifyevents.business.eventDetails.showSpecials

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.database.eventData.showSpecials.ShowSpecialItem
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class ShowSpecialsState : State() {
    var showSpecials: List<ShowSpecialItem>? = null
    var searchQuery: String = ""
}

class ShowSpecialsReducer : Reducer<ShowSpecialsState>(ShowSpecialsState()) {
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?) {
        when (action) {
            EventDetailsAction.SETUP_EVENT -> {
                state.showSpecials = null
                state.searchQuery = ""
            }
            ShowSpecialsAction.OBTAIN_SHOW_SPECIALS_SUCCESS -> state.showSpecials = data as List<ShowSpecialItem>
            ShowSpecialsAction.SET_SEARCH_QUERY -> state.searchQuery = data as String
            else -> return
        }
        // Only the three handled actions reach this line; any other action returns early without
        // notifying.
        state.notifySubscribers()
    }
}
