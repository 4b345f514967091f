/*
 * Action names for obtaining an event's notifications and delivering the result.
 */
package com.dradavia.personifyevents.business.notifications

import com.dradavia.personifyevents.utils.redux.IAction

enum class NotificationAction : IAction {
    NOTIFICATION_OBTAIN,
    NOTIFICATION_OBTAIN_SUCCESS
}
