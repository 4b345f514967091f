/*
 * Fetches an event's notifications on an IO coroutine, parses them with the shared Gson, sorts
 * them, and hands the list to the reducers by emitting NOTIFICATION_OBTAIN_SUCCESS through
 * ActionDispatcher.
 */
package com.dradavia.personifyevents.business.notifications

import com.dradavia.personifyevents.api.ApiClient
import com.dradavia.personifyevents.api.notifications.model.Notification
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Logger
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import java.io.IOException

object NotificationsSideEffect {
    /** The event's notifications, newest first; a failed call keeps what the state holds. */
    fun obtainNotifications(eventId: Int) {
        // GlobalScope ties the request to no screen, so the fetch runs to its end even if the
        // caller goes away.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val gson: Gson = ServiceLocatorHolder.serviceLocator!!.dkodein.instance()
                // sortedByDescending returns a new List from the parsed Array, which is the type
                // the reducer casts the emitted data to.
                val notifications = gson.fromJson(ApiClient.get("events/$eventId/notifications"), Array<Notification>::class.java)
                    .sortedByDescending { it.scheduledDate }
                ActionDispatcher.emit(NotificationAction.NOTIFICATION_OBTAIN_SUCCESS, notifications)
            } catch (e: IOException) {
                Logger.logMsg(this@NotificationsSideEffect, "notifications: ${e.message}")
            }
        }
    }
}
