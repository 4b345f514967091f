/*
 * Runs the events list page. On create it binds the view, subscribes updateView to the events and
 * app settings states, asks for settings, events and recent events, and draws once. Every state
 * change and every search edit rebuilds the view props from both states and the current query.
 * Opening an event records it as the persisted event and as a recent event before starting the
 * details page.
 */
package com.dradavia.personifyevents.presentation.events

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.appSettings.AppSettingsAction
import com.dradavia.personifyevents.business.appSettings.AppSettingsState
import com.dradavia.personifyevents.business.events.EventsAction
import com.dradavia.personifyevents.business.events.EventsState
import com.dradavia.personifyevents.business.events.model.Event
import com.dradavia.personifyevents.business.events.model.RecentEvent
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.presentation.events.list.view.EventsView
import com.dradavia.personifyevents.presentation.events.list.view.EventsViewProps
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance

/** The launcher: the events list with its search and recent events; a pick opens the event. */
class EventsActivity : AppCompatActivity() {
    /**
     * Both states are taken from the store's reducers when the activity is constructed; the same
     * objects are then subscribed to and read throughout.
     */
    private val store: Store = ServiceLocatorHolder.serviceLocator!!.instance()
    private val eventsState = store.reducers[EventsState::class]?.obtainState() as EventsState
    private val appSettingsState = store.reducers[AppSettingsState::class]?.obtainState() as AppSettingsState

    private lateinit var eventsView: EventsView
    private var searchQuery = ""
    private var persistedEventChecked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_events)
        eventsView = findViewById(R.id.a_events_view)
        eventsView.bindView()

        eventsState.subscribe(::updateView)
        appSettingsState.subscribe(::updateView)
        ActionDispatcher.emit(AppSettingsAction.OBTAIN_APP_SETTINGS)
        ActionDispatcher.emit(EventsAction.EVENT_LIST_OBTAIN)
        ActionDispatcher.emit(EventsAction.RECENT_EVENT_LIST_OBTAIN)
        // The emitted actions are posted to the main thread and handled after onCreate returns, so
        // this direct call draws whatever the states already hold.
        updateView()
    }

    override fun onDestroy() {
        super.onDestroy()
        eventsState.unsubscribe(::updateView)
        appSettingsState.unsubscribe(::updateView)
    }

    private fun updateView(key: IStateKey? = null) {
        // The event that was open when the app was left opens again, once per start.
        if (!persistedEventChecked && appSettingsState.settings != null) {
            persistedEventChecked = true
            appSettingsState.persistedEventId?.let { startEvent(it) }
        }
        // The query is trimmed and lowercased once. For example, " Expo " becomes "expo" and
        // matches an event named "Spring EXPO" or one located in "Expo Hall". An empty query keeps
        // every event, and a null list stays null.
        val query = searchQuery.trim().lowercase()
        // The raw text, not the trimmed one, goes back to the view, so the field shows what was
        // typed. The search callback stores that text and redraws at once, without going through
        // the store.
        eventsView.applyProps(
            EventsViewProps(
                events = eventsState.events?.filter {
                    query.isEmpty() || it.name?.lowercase()?.contains(query) == true ||
                        it.location?.lowercase()?.contains(query) == true
                },
                recentEvents = eventsState.recentEvents,
                searchQuery = searchQuery,
                error = eventsState.error,
                obtainEvents = { ActionDispatcher.emit(EventsAction.EVENT_LIST_OBTAIN) },
                eventListItemAction = { event, _ -> openEvent(event) },
                recentEventListItemAction = { event, _ -> openEvent(event) },
                search = { text ->
                    searchQuery = text
                    updateView()
                }
            )
        )
    }

    private fun openEvent(event: Event) {
        // Persisting and recording are posted actions, so the details page starts right away
        // without waiting for them.
        ActionDispatcher.emit(AppSettingsAction.PERSIST_SELECTED_EVENT, event.id)
        ActionDispatcher.emit(EventsAction.ADD_EVENT_TO_RECENT, RecentEvent(event))
        startEvent(event.id)
    }

    /**
     * Used both for a picked event and for the automatic reopen; the automatic reopen skips the
     * persist and recent steps.
     */
    private fun startEvent(eventId: Int) {
        startActivity(Intent(this, EventDetailsActivity::class.java).putExtra(EventDetailsActivity.EXTRA_EVENT_ID, eventId))
    }
}
