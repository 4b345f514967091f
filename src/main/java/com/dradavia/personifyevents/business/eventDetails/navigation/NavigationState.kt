/*
 * Tracks the open event's drawer pages and the page shown, with a history of the pages shown
 * before it. NavigationReducer owns one NavigationState. Setting a page first pushes the old
 * current id onto the history. Clearing the history keeps the current page, and event setup resets
 * everything without notifying.
 */
package com.dradavia.personifyevents.business.eventDetails.navigation

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.database.eventData.navigation.Page
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

enum class NavigationStateKey : IStateKey {
    PAGES,
    CURRENT_NAV_ID
}

/** The event's drawer pages, the page shown (its drawer id) and the pages shown before it. */
class NavigationState : State() {
    var pages: List<Page>? = null
    var currentNavId: Int? = null
    val history = mutableListOf<Int>()
}

class NavigationReducer : Reducer<NavigationState>(NavigationState()) {
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?) {
        when (action) {
            EventDetailsAction.SETUP_EVENT -> {
                state.pages = null
                state.currentNavId = null
                state.history.clear()
            }
            NavigationAction.SET_PAGES -> {
                state.pages = data as List<Page>?
                state.notifySubscribers(NavigationStateKey.PAGES)
            }
            NavigationAction.SET_CURRENT_NAV_ID -> {
                // The previous id is pushed before it is replaced. For example, showing 3 then 5
                // leaves history [3] and current 5. A null current id is never pushed.
                state.currentNavId?.let { state.history.add(it) }
                state.currentNavId = data as Int?
                state.notifySubscribers(NavigationStateKey.CURRENT_NAV_ID)
            }
            NavigationAction.REMOVE_ALL_NAV_ID_FROM_HISTORY -> {
                state.history.clear()
                // Notifies under CURRENT_NAV_ID even though the current id is unchanged, because
                // history has no key of its own.
                state.notifySubscribers(NavigationStateKey.CURRENT_NAV_ID)
            }
        }
    }
}
