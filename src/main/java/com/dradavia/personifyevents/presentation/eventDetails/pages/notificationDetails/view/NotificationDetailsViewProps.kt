/*
 * Holds the notification to show, if any, and whether its time uses the 24-hour pattern; the
 * defaults give an empty view with 12-hour time.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.notificationDetails.view

import com.dradavia.personifyevents.api.notifications.model.Notification
import com.dradavia.personifyevents.presentation.Props

data class NotificationDetailsViewProps(
    val notification: Notification? = null,
    val shouldShowMilitaryTime: Boolean = false
): Props()
