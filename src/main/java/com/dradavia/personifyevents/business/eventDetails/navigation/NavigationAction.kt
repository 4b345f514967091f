/*
 * Names the actions that set the drawer pages, move to a page and clear the history.
 */
package com.dradavia.personifyevents.business.eventDetails.navigation

import com.dradavia.personifyevents.utils.redux.IAction

enum class NavigationAction : IAction {
    SET_PAGES,
    SET_CURRENT_NAV_ID,
    REMOVE_ALL_NAV_ID_FROM_HISTORY
}
