/*
 * Actions of the analytics flow: setup, fetching the user and session ids, and tracking events.
 */
package com.dradavia.personifyevents.business.analytics

import com.dradavia.personifyevents.utils.redux.IAction

enum class AnalyticsAction : IAction {
    SET_UP_ANALYTICS,
    OBTAIN_USER_ID,
    OBTAIN_USER_SESSION,
    OBTAIN_USER_SESSION_SUCCESS,
    TRACK_EVENT
}
