/*
 * Holds the open event's notifications: null after an event is set up, replaced by the obtained
 * list on success.
 */
package com.dradavia.personifyevents.business.notifications

import com.dradavia.personifyevents.api.notifications.model.Notification
import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class NotificationsState : State() {
    /**
     * Null means the current event's list has not arrived yet, which differs from an empty list
     * returned by the server.
     */
    var notifications: List<Notification>? = null
}

class NotificationsReducer : Reducer<NotificationsState>(NotificationsState()) {
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?) {
        when (action) {
            EventDetailsAction.SETUP_EVENT -> state.notifications = null
            NotificationAction.NOTIFICATION_OBTAIN_SUCCESS -> state.notifications = data as List<Notification>
            else -> return
        }
        // Only the two handled actions reach this line; every other action returns early, so
        // subscribers are not notified.
        state.notifySubscribers()
    }
}
