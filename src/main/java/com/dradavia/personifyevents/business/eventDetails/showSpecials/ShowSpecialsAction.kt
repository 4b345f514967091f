/*
 * Names the actions that load the event's show specials and set their search text.
 */
package com.dradavia.personifyevents.business.eventDetails.showSpecials

import com.dradavia.personifyevents.utils.redux.IAction

enum class ShowSpecialsAction : IAction {
    OBTAIN_SHOW_SPECIALS,
    OBTAIN_SHOW_SPECIALS_SUCCESS,
    SET_SEARCH_QUERY
}
