/*
 * Shows one session, chosen by the SessionId argument, from the sessions in the store's
 * TracksState, with colors, settings and time format taken from EventDetailsState. onAttach
 * requests sessions if none are held and logs a load analytics event. onCreateView binds the
 * toolbar and SessionDetailsView. onStart subscribes to TracksState and renders once, and onStop
 * unsubscribes. Each render hands the view callbacks that dispatch favorite, map, rating and link
 * actions through ActionDispatcher.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.sessionDetails

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.analytics.AnalyticsAction
import com.dradavia.personifyevents.business.analytics.detail
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksAction
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksState
import com.dradavia.personifyevents.business.eventDetails.tracks.model.SessionPref
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.database.eventData.settings.EventSettingType
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsWebContentFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.sessionDetails.sessionDetailsView.SessionDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.sessionDetails.sessionDetailsView.SessionDetailsViewProps
import com.dradavia.personifyevents.router.RouteAction
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.ReferrerType
import com.dradavia.personifyevents.utils.notifications.local.LocalNotificationHelper
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance


class SessionDetailsFragment : EventDetailsWebContentFragment() {

    enum class BundleKey(val key: String) {
        SessionId("SessionId")
    }

    /**
     * Properties.
     */

    // Di
    private val store: Store = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>()
    /**
     * Both states are looked up when the fragment object is created; if the store has no reducer
     * for either class, construction fails with an exception.
     */
    private val tracksState = (store.reducers[TracksState::class]?.obtainState()
        ?: throw Exception("can't find state")) as TracksState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as EventDetailsState

    // Other
    private val sessionId: Int?
        get() = arguments?.getInt(BundleKey.SessionId.key)

    /**
     * Null until sessions are loaded or when no session matches. sessionId is null only when the
     * fragment has no arguments; a bundle lacking the key makes getInt return 0.
     */
    private val selectedSession: Session?
        get() = tracksState.sessions?.firstOrNull { it.sessionId == sessionId }

    /**
     * Throws if the event id is unset; loadData reads it only when sessions still have to be
     * requested.
     */
    private val eventId: Int
        get() = eventDetailsState.eventId!!

    // View
    private lateinit var toolBar: Toolbar
    private lateinit var sessionDetailsView: SessionDetailsView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onOptionsItemSelected receives the toolbar's home button press.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                rootActivity.onBackPressed()
                true
            }
            else -> { super.onOptionsItemSelected(item) }
        }
    }

    /**
     * Lifecycle.
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate view
        var view = inflater.inflate(R.layout.a_event_details_f_sessions_session_details, container, false)

        // Header
        hideSearch()

        // Content
        bindView(view)

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs on attach, before the view exists, so the sessions request and the load analytics
        // event happen ahead of the first render.
        loadData()
    }

    override fun onStart() {
        super.onStart()

        // Subscribe to states
        tracksState.subscribe(::updateView)

        // Customize appbar
        customizeAppBarLayout()

        // Apply current state before any state change occurs
        updateView()
    }

    override fun onStop() {
        super.onStop()

        // Pairs with the subscription in onStart, so state changes do not reach the view between
        // onStop and the next onStart.
        tracksState.unsubscribe(::updateView)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Only reached when the host handles the change itself, so the existing view must be
        // re-rendered explicitly.
        super.onConfigurationChanged(newConfig)

        // Force updating view on configuration changes
        updateView()
    }

    /**
     * Actions.
     */

    private fun loadData() {
        // Obtain sessions
        if (tracksState.sessions == null) {
            ActionDispatcher.emit(TracksAction.OBTAIN_SESSIONS, eventId)
        }
        // analytic Loading a particular session
        ActionDispatcher.emit(AnalyticsAction.TRACK_EVENT, AnalyticEvent("Load", "$sessionId", "SessionDetail", detail("SessionDetail", "SessionID", "$sessionId"), source = "SessionList"))
    }

    /**
     * Content.
     */

    private fun bindView(root: View) {
        // Get toolbar
        toolBar = rootActivity.toolbar

        // Sessions view
        sessionDetailsView = root.findViewById(R.id.session_details_view)
        sessionDetailsView.bindView()
    }

    /**
     * The optional key lets this method serve both as the TracksState subscriber passed by
     * reference and as a direct call; the key is ignored. In toggleFavorite, the session given is
     * the one before toggling, so isFavorite.not() is the new state: a non-favorite session passes
     * true to the notification helper. rateSession does nothing unless the rating URL template is
     * non-empty.
     */
    private fun updateView(key: IStateKey? = null) {
        // Update toolbar title
        toolBar.title = selectedSession?.title

        // Update session details view
        sessionDetailsView.applyProps(
            SessionDetailsViewProps(
                session = selectedSession, customizationColors = eventDetailsState.customization,
                openUrl = ::openUrl,
                toggleFavorite = {
                    toggleSessionFavorite(it)
                    LocalNotificationHelper.setNotification(rootActivity, eventId, it, it.isFavorite.not())
                },
                openMapPage = ::openMapPage,
                rateSession = { if (getRateUrlTemplate().isNullOrEmpty().not()) rateSession() },
                rateSessionUrl = getRateUrlTemplate(),
                shouldShowMilitaryTime = eventDetailsState.isMilitaryTimeFormat
            )
        )
    }

    /**
     * The analytics event uses the fragment's sessionId, not the id of the session passed in.
     */
    private fun openMapPage(session: Session) {
        // analytic Map It on Session Details
        ActionDispatcher.emit(AnalyticsAction.TRACK_EVENT, AnalyticEvent("MapIt", "$sessionId", "SessionDetail", detail("SessionDetail", "SessionID", "$sessionId"), source = "SessionList"))

        val bundle = bundleOf(MapDetailsFragment.BundleKey.MapId.key to session.mapId)
        // Marker coordinates are added only when both room coordinates are present; otherwise only
        // the map id is passed.
        if (session.sessionRoomX != null && session.sessionRoomY != null) {
            bundle.putFloat(MapDetailsFragment.BundleKey.LocationMarkerX.key, session.sessionRoomX)
            bundle.putFloat(MapDetailsFragment.BundleKey.LocationMarkerY.key, session.sessionRoomY)
        }
        rootActivity.activatePage(R.id.a_event_details_nav_map_details, bundle)
    }

    private fun toggleSessionFavorite(session: Session) {
        // When the event id is unknown, the analytics event and the preference update are both
        // skipped.
        if (eventDetailsState.eventId != null) {
            // analytic add/remove session to/from Itinerary
            trackSessionFavAnalytics(session)

            // Sends the inverse of the session's current flag, so a non-favorite session is stored
            // as favorite.
            ActionDispatcher.emit(TracksAction.SESSION_PREF_UPDATE, SessionPref(eventDetailsState.eventId ?: -1, sessionId = session.sessionId, isFavorite = !session.isFavorite))
        }
    }

    private fun trackSessionFavAnalytics(session: Session) {
        // Chosen from the state before toggling: a session that is not yet favorite logs
        // AddToItinerary.
        val action = if (!session.isFavorite) "AddToItinerary" else "RemoveFromItinerary"
        ActionDispatcher.emit(AnalyticsAction.TRACK_EVENT, AnalyticEvent(action, "$sessionId", "SessionDetail", detail("SessionDetail", "SessionID", "$sessionId"), source = "SessionList"))
    }

    /**
     * May be null or empty; updateView only enables rating when it is neither.
     */
    private fun getRateUrlTemplate() = eventDetailsState.getSetting(EventSettingType.SessionRatingUrl)

    private fun rateSession() {
        // Replaces every {session_id} placeholder with the fragment's sessionId; for example,
        // template rate/{session_id} with sessionId 42 becomes rate/42. The result is then routed
        // to an external browser.
        val evaluateUrl = Uri.parse(getRateUrlTemplate()?.replace("{session_id}", sessionId.toString()))
        ActionDispatcher.emit(RouteAction.EXTERNAL_ROUTE_TO_BROWSER, evaluateUrl)
    }

    /**
     * External.
     */

    private fun openUrl(url: Uri) {
        // Tags the link as opened from a session before the inherited handler processes it.
        super.handleUrl(url, referrerType = ReferrerType.Session)
    }

    /**
     * UI.
     */

    private fun customizeAppBarLayout() {
        // Removes the app bar shadow; this is reapplied on every onStart.
        appBarLayout.elevation = 0f
    }
}
