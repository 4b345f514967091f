/*
 * A notification record; every field but id may be null.
 */
package com.dradavia.personifyevents.api.notifications.model

data class Notification(
    val id: Int,
    val title: String? = null,
    val notificationText: String? = null,
    val scheduledDate: String? = null
)
