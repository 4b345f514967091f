/*
 * Actions to open an event and hand on its data, (un)subscribe it to notifications, clear it and
 * set its portal address.
 */
package com.dradavia.personifyevents.business.eventDetails

import com.dradavia.personifyevents.utils.redux.IAction

enum class EventDetailsAction : IAction {
    SETUP_EVENT,
    SETUP_EVENT_SUCCESS,
    SUBSCRIBE_TO_NOTIFICATIONS,
    UNSUBSCRIBE_FROM_NOTIFICATIONS,
    CLEAN_EVENT_CONTEXT,
    SET_EVENT_PORTAL_URL,
    SET_EVENT_PORTAL_URL_SUCCESS
}
