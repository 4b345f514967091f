package com.dradavia.personifyevents.business.events

import com.dradavia.personifyevents.api.ApiClient
import com.dradavia.personifyevents.business.events.model.Event
import com.dradavia.personifyevents.business.events.model.RecentEvent
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.IDradaviaSharedPreference
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanreren.appformembers.Utils.Extensions.toJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import java.io.IOException

/** Loads the events list from the event API; keeps the recent events in the shared preferences. */
object EventsSideEffect {
    private const val RECENT_EVENTS_KEY = "recent_events"
    private val eventListType = object : TypeToken<List<Event>>() {}.type

    private val gson get() = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Gson>()
    private val prefs get() = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<IDradaviaSharedPreference>()

    fun obtainEventsList() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val events: List<Event> = gson.fromJson(ApiClient.get("events"), eventListType)
                ActionDispatcher.emit(EventsAction.EVENT_LIST_OBTAIN_SUCCESS, events)
            } catch (e: IOException) {
                ActionDispatcher.emit(EventsAction.EVENT_LIST_OBTAIN_FAILURE, e)
            }
        }
    }

    fun obtainRecentEvents() = changeRecent { it }

    /** The opened event goes to the top; an earlier entry of it is dropped. */
    fun addEventToRecent(recentEvent: RecentEvent) =
        changeRecent { list -> listOf(recentEvent.event) + list.filter { it.id != recentEvent.event.id } }

    fun removeEventFromRecent(eventId: Int) = changeRecent { list -> list.filter { it.id != eventId } }

    // Changes run one at a time in the order asked, so the last list handed on is the stored one.
    @OptIn(ExperimentalCoroutinesApi::class)
    private val inOrder = Dispatchers.IO.limitedParallelism(1)

    private fun changeRecent(change: (List<Event>) -> List<Event>) {
        GlobalScope.launch(inOrder) {
            val stored: List<Event> = prefs.getSharedPref(RECENT_EVENTS_KEY)?.let { gson.fromJson<List<Event>>(it, eventListType) }
                ?: emptyList()
            val recent = change(stored)
            prefs.setSharedPref(RECENT_EVENTS_KEY, recent.toJson())
            ActionDispatcher.emit(EventsAction.RECENT_EVENT_LIST_OBTAIN_SUCCESS, recent)
        }
    }
}
