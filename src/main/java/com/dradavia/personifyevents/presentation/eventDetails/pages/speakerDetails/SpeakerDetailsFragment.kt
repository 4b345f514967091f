/*
 * Shows one speaker picked by the SpeakerId argument together with that speaker's sessions, and
 * opens a session's details page when one is chosen. It reads three store states at construction
 * and asks for speakers and sessions in onAttach only when they are missing. Between onStart and
 * onStop it redraws on changes to either the speakers or the tracks state. Each redraw looks the
 * speaker up again and filters the loaded sessions by the speaker's session ids, so the page fills
 * in as data arrives.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.maps.SpeakersState
import com.dradavia.personifyevents.business.eventDetails.speakers.SpeakerAction
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksAction
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksState
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.sessionDetails.SessionDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view.SpeakerDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view.SpeakerDetailsViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.SpeakersViewHelper
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance

/** One speaker and the sessions it speaks at. */
class SpeakerDetailsFragment : EventDetailsBaseFragment() {

    enum class BundleKey(val key: String) {
        SpeakerId("SpeakerId"),
        Referrer("Referrer")
    }

    private val store: Store = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>()
    /**
     * These lookups throw during construction when the store has no reducer for a state or the
     * reducer returns another type.
     */
    private val speakersState = (store.reducers[SpeakersState::class]?.obtainState() ?: throw Exception("can't find state")) as SpeakersState
    private val tracksState = (store.reducers[TracksState::class]?.obtainState() ?: throw Exception("can't find state")) as TracksState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState() ?: throw Exception("can't find state")) as EventDetailsState

    /**
     * as? Int yields null when the argument is absent or not an Int, and then no speaker matches.
     */
    @Suppress("DEPRECATION")
    private val speakerId: Int?
        get() = arguments?.get(BundleKey.SpeakerId.key) as? Int

    private lateinit var speakerDetailsView: SpeakerDetailsView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (speakersState.speakers == null) {
            ActionDispatcher.emit(SpeakerAction.OBTAIN_SPEAKERS)
        }
        val eventId = eventDetailsState.eventId
        // Sessions are requested only when an event id is known.
        if (tracksState.sessions == null && eventId != null) {
            ActionDispatcher.emit(TracksAction.OBTAIN_SESSIONS, eventId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.a_event_details_f_speaker_details, container, false)
        hideSearch()
        speakerDetailsView = view.findViewById(R.id.a_event_details_f_speaker_details_view)
        speakerDetailsView.bindView()
        return view
    }

    override fun onStart() {
        super.onStart()
        updateView()
        speakersState.subscribe(::updateView)
        // Subscribing to both states redraws the page when either the speaker or the sessions
        // arrive.
        tracksState.subscribe(::updateView)
    }

    override fun onStop() {
        super.onStop()
        speakersState.unsubscribe(::updateView)
        tracksState.unsubscribe(::updateView)
    }

    internal fun updateView(key: IStateKey? = null) {
        val speaker = speakersState.speakers?.firstOrNull { it.speaker.speakerId == speakerId }
        // The title is set on every redraw, passing a null speaker to the helper when none
        // matches.
        rootActivity.toolbar.title = SpeakersViewHelper.getSpeakerFullName(speaker?.speaker)
        speakerDetailsView.applyProps(
            SpeakerDetailsViewProps(
                speaker?.speaker,
                SpeakersViewHelper.filterSpeakerSessions(speaker?.sessionIds, tracksState.sessions),
                ::openSession
            )
        )
    }

    /**
     * Opens the session details page with the session's id as its argument.
     */
    private fun openSession(session: Session) {
        rootActivity.activatePage(
            R.id.a_event_details_nav_tracks_session_details,
            bundleOf(SessionDetailsFragment.BundleKey.SessionId.key to session.sessionId)
        )
    }
}
