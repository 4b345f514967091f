/*
 * Actions for choosing exhibitor category filters and loading sub-categories; FILTERS_UPDATED
 * carries the chosen ExhibitorFilter.
 */
package com.dradavia.personifyevents.business.eventDetails.exhibitors.filter

import com.dradavia.personifyevents.utils.redux.IAction

enum class FilterAction : IAction {
    OBTAIN_FILTERS,
    OBTAIN_FILTERS_SUCCESS,
    UPDATE_FILTERS,
    UPDATE_NAV_FILTERS,
    UPDATE_SUB_FILTER,
    OBTAIN_SUB_FILTER_BY_KEY,
    OBTAIN_SUB_FILTER_BY_KEY_SUCCESS,
    CLEAR_SUB_FILTER_BY_KEY,
    FILTERS_UPDATED
}
