/*
 * Actions to load exhibitors and categories, update an exhibitor's favourite or visited marks, and
 * set the search query.
 */
package com.dradavia.personifyevents.business.eventDetails

import com.dradavia.personifyevents.utils.redux.IAction

enum class ExhibitorsAction : IAction {
    OBTAIN_EXHIBITORS,
    OBTAIN_EXHIBITORS_SUCCESS,
    OBTAIN_EXHIBITOR_CATEGORIES,
    OBTAIN_EXHIBITOR_CATEGORIES_SUCCESS,
    EXHIBITOR_PREF_UPDATE,
    EXHIBITOR_PREF_UPDATE_VISITED,
    EXHIBITOR_PREF_UPDATE_SUCCESS,
    SET_SEARCH_QUERY
}
