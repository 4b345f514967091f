/*
 * Names the actions that load the event's press releases and set their search text.
 */
package com.dradavia.personifyevents.business.eventDetails.pressReleases

import com.dradavia.personifyevents.utils.redux.IAction

enum class PressReleasesAction : IAction {
    OBTAIN_PRESS_RELEASES,
    OBTAIN_PRESS_RELEASES_SUCCESS,
    SET_SEARCH_QUERY
}
