/*
 * Fetches the whole events list on a background coroutine. It picks the entry with the given id
 * and emits it as EVENT_DETAIL_OBTAIN_SUCCESS.
 */
package com.dradavia.personifyevents.business.eventDetail

import com.google.gson.Gson
import com.dradavia.personifyevents.api.ApiClient
import com.dradavia.personifyevents.business.events.model.Event
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException

object EventDetailSideEffect {
    /** Fetches the event's entry of the events list (name, place, date, icon) for the drawer header. */
    fun obtainEventDetail(eventId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val events = Gson().fromJson(ApiClient.get("events"), Array<Event>::class.java)
                // An id missing from the list emits nothing, so eventDetail keeps its value (null
                // after SETUP_EVENT).
                events.firstOrNull { it.id == eventId }?.let {
                    ActionDispatcher.emit(EventDetailAction.EVENT_DETAIL_OBTAIN_SUCCESS, it)
                }
            } catch (e: IOException) {
                Logger.logMsg(this, "event detail not obtained: $e")
            }
        }
    }
}
