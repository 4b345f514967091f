/*
 * Props for the notifications list: null notifications mean still loading, and an empty list means
 * there are none.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.notifications.view

import com.dradavia.personifyevents.api.notifications.model.Notification
import com.dradavia.personifyevents.presentation.Props

data class NotificationsViewProps(
    val notifications: List<Notification>? = null,
    val onNotificationClick: (Notification) -> Unit = {}
) : Props()
