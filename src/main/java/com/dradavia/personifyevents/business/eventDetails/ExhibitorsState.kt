/*
 * Holds the exhibitors page's data and the reducer that updates it. Opening an event (SETUP_EVENT)
 * clears everything without notice. Loaded exhibitors, categories, filter lists, the chosen filter
 * and the query each replace their field and notify their key. All three filter actions share the
 * FILTERS key. A favourite or visited change is merged into the loaded list instead of reloading
 * it.
 */
package com.dradavia.personifyevents.business.eventDetails

import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.FilterAction
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.ExhibitorFilter
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorPref
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.database.eventData.exhibitors.ExhibitorCategory
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

enum class ExhibitorsStateKey : IStateKey {
    EXHIBITORS,
    CATEGORIES,
    FILTERS,
    SEARCH_QUERY
}

/**
 * The event's exhibitors (with their stored favourite and visited marks), its categories, the
 * category filters offered (top level, and the sub-categories of the chosen one), the chosen
 * filter and the search query.
 */
class ExhibitorsState : State() {
    /**
     * null means not loaded yet, as opposed to an empty list.
     */
    var exhibitors: List<Exhibitor>? = null
    var categories: List<ExhibitorCategory>? = null
    /**
     * null until filters arrive, and again after new exhibitors, since the offered filters depend
     * on them.
     */
    var filters: List<ExhibitorCategory>? = null
    /**
     * Starts empty rather than null, so readers need no null check.
     */
    var subFilters: List<ExhibitorCategory> = emptyList()
    var filter: ExhibitorFilter = ExhibitorFilter()
    var searchQuery: String = ""
}

class ExhibitorsReducer : Reducer<ExhibitorsState>(ExhibitorsState()) {
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?) {
        when (action) {
            // Nothing is notified; subscribers learn of the new event's lists when their SUCCESS
            // actions arrive.
            EventDetailsAction.SETUP_EVENT -> {
                state.exhibitors = null
                state.categories = null
                state.filters = null
                state.subFilters = emptyList()
                state.filter = ExhibitorFilter()
                state.searchQuery = ""
            }
            ExhibitorsAction.OBTAIN_EXHIBITORS_SUCCESS -> {
                state.exhibitors = data as List<Exhibitor>
                // The filters offered depend on the exhibitors, so they are worked out again.
                state.filters = null
                // Only EXHIBITORS is notified although filters was cleared; FILTERS subscribers
                // hear when new filters arrive.
                state.notifySubscribers(ExhibitorsStateKey.EXHIBITORS)
            }
            ExhibitorsAction.OBTAIN_EXHIBITOR_CATEGORIES_SUCCESS -> {
                state.categories = data as List<ExhibitorCategory>
                state.notifySubscribers(ExhibitorsStateKey.CATEGORIES)
            }
            ExhibitorsAction.EXHIBITOR_PREF_UPDATE_SUCCESS -> {
                val pref = data as ExhibitorPref
                // E.g. pref with exhibitorId 12, favorite true, visited false: only exhibitor 12
                // is copied with those marks, and the rest stay the same objects. With exhibitors
                // not loaded, the field stays null but EXHIBITORS is still notified.
                state.exhibitors = state.exhibitors?.map {
                    if (it.id == pref.exhibitorId) it.copy(isFavorite = pref.favorite, isVisited = pref.visited) else it
                }
                state.notifySubscribers(ExhibitorsStateKey.EXHIBITORS)
            }
            ExhibitorsAction.SET_SEARCH_QUERY -> {
                // Stored as given, with no trimming or case change.
                state.searchQuery = data as String
                state.notifySubscribers(ExhibitorsStateKey.SEARCH_QUERY)
            }
            FilterAction.OBTAIN_FILTERS_SUCCESS -> {
                state.filters = data as List<ExhibitorCategory>
                state.notifySubscribers(ExhibitorsStateKey.FILTERS)
            }
            // Sub-filters replace the earlier ones and share the FILTERS key with the top-level
            // filters and the chosen filter.
            FilterAction.OBTAIN_SUB_FILTER_BY_KEY_SUCCESS -> {
                state.subFilters = data as List<ExhibitorCategory>
                state.notifySubscribers(ExhibitorsStateKey.FILTERS)
            }
            FilterAction.FILTERS_UPDATED -> {
                // The chosen filter replaces the old one whole.
                state.filter = data as ExhibitorFilter
                state.notifySubscribers(ExhibitorsStateKey.FILTERS)
            }
        }
    }
}
