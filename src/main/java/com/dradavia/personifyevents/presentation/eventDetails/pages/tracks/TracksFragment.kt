/*
 * Lists the event's sessions, or only those of the track given by TrackId, filtered by the search
 * query and grouped by a selected day. onAttach asks for tracks and sessions when they are
 * missing, and onCreate seeds the query from the arguments. From onStart to onStop every tracks
 * state change and every query change rebuilds the view through updateView. The query and the
 * selected day live in the fragment rather than the store and are fed back into the props on each
 * rebuild, while favorite toggles go to the store and to local notifications.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks

import android.os.Bundle
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationHelper
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationState
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksAction
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksHelper
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksState
import com.dradavia.personifyevents.business.eventDetails.tracks.model.SessionPref
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.sessionDetails.SessionDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView.SessionsViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView.SessionsViewWithFilters
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.notifications.local.LocalNotificationHelper
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance

/** The event's sessions by day, or those of one track when TrackId is given. */
class TracksFragment : EventDetailsBaseFragment() {

    /**
     * TracksSearchQuery lets a caller open the page with an initial query.
     */
    enum class BundleKey(val key: String) {
        TrackId("TrackId"),
        TracksSearchQuery("TracksSearchQuery")
    }

    private val store: Store = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>()
    private val tracksState = (store.reducers[TracksState::class]?.obtainState() ?: throw Exception("can't find state")) as TracksState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState() ?: throw Exception("can't find state")) as EventDetailsState
    private val navigationState = (store.reducers[NavigationState::class]?.obtainState() ?: throw Exception("can't find state")) as NavigationState

    /**
     * as? Int gives null when TrackId is absent or not an Int.
     */
    @Suppress("DEPRECATION")
    private val trackId: Int?
        get() = arguments?.get(BundleKey.TrackId.key) as? Int

    /**
     * Falls back to -1 only when there are no arguments; a bundle without NavId gives 0 from
     * getInt.
     */
    private val navId: Int
        get() = arguments?.getInt(EventDetailsActivity.BundleKey.NavId.key) ?: -1

    private var query = ""
    private var selectedDate = ""
    private lateinit var sessionsView: SessionsViewWithFilters

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after onAttach and before onCreateView, so the query is set before the first
        // updateView in onStart.
        query = arguments?.getString(BundleKey.TracksSearchQuery.key) ?: ""
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (tracksState.tracks == null) {
            ActionDispatcher.emit(TracksAction.OBTAIN_TRACKS)
        }
        val eventId = eventDetailsState.eventId
        if (tracksState.sessions == null && eventId != null) {
            ActionDispatcher.emit(TracksAction.OBTAIN_SESSIONS, eventId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.a_event_details_f_tracks, container, false)
        sessionsView = view.findViewById(R.id.a_event_details_f_tracks_sessions_view)
        sessionsView.bindView()
        return view
    }

    override fun onStart() {
        super.onStart()
        // The view is drawn once before the search listener and the state subscription are
        // attached.
        updateView()
        setupSearch()
        tracksState.subscribe(::updateView)
    }

    override fun onStop() {
        super.onStop()
        tracksState.unsubscribe(::updateView)
    }

    internal fun updateView(key: IStateKey? = null) {
        // The track's name wins when TrackId matches a loaded track; otherwise the page's
        // navigation name is used, and if that is null too the toolbar keeps its current title.
        val title = trackId?.let { id -> tracksState.tracks?.firstOrNull { it.trackId == id }?.name }
            ?: NavigationHelper.getPageNavName(navId, navigationState.pages ?: emptyList())
        title?.let { rootActivity.toolbar.title = it }

        // Filtering runs on every redraw, so typing and store changes both go through the same
        // path.
        val sessions = TracksHelper.filterSessions(tracksState.sessions, trackId, query)
        // A day the sessions no longer have is dropped, so the view picks the nearest day instead.
        if (TracksHelper.buildSessionDatesMap(sessions)?.containsKey(selectedDate) != true) {
            selectedDate = ""
        }
        // onDateSelected only stores the day without redrawing, so later redraws keep it as long
        // as the filtered sessions still contain that day.
        sessionsView.applyProps(
            SessionsViewProps(
                sessions = sessions,
                query = query,
                selectedDate = selectedDate,
                customization = eventDetailsState.customization,
                onDateSelected = { selectedDate = it },
                onSelectSession = ::openSession,
                toggleFavorite = ::toggleFavorite,
                onScroll = { hideSearchKeyboard() },
                shouldShowMilitaryTime = eventDetailsState.isMilitaryTimeFormat
            )
        )
    }

    private fun setupSearch() {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Each keystroke replaces the query and redraws with the new filter.
                query = newText ?: ""
                updateView()
                return true
            }

            // The parameter shadows the field; submitting only hides the keyboard, because the
            // query was already applied as it changed.
            override fun onQueryTextSubmit(query: String?): Boolean {
                hideSearchKeyboard()
                return true
            }
        })
        // Passes the fragment's current query, which on the first start is the one from the
        // arguments.
        super.setupSearch(query)
    }

    private fun openSession(session: Session) {
        rootActivity.activatePage(
            R.id.a_event_details_nav_tracks_session_details,
            bundleOf(SessionDetailsFragment.BundleKey.SessionId.key to session.sessionId)
        )
    }

    private fun toggleFavorite(session: Session) {
        // Without an event id the toggle does nothing.
        val eventId = eventDetailsState.eventId ?: return
        // The session is the object from before the toggle, so both calls pass the new state; for
        // example isFavorite false sends true to the store and to setNotification.
        ActionDispatcher.emit(TracksAction.SESSION_PREF_UPDATE, SessionPref(eventId, session.sessionId, !session.isFavorite))
        LocalNotificationHelper.setNotification(rootActivity, eventId, session, !session.isFavorite)
    }
}
