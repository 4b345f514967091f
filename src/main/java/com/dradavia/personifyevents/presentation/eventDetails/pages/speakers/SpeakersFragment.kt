/*
 * Speakers page. It reads the event details and speakers states from the shared Store, asks for
 * speakers if none are loaded, and renders a filtered list through SpeakersView. The lifecycle
 * order matters. onAttach loads data and applies any search query passed in the arguments, and
 * onCreateView finds the view. onStart then renders, wires the search box, logs a page-load
 * analytics event, and listens for speaker state changes until onStop. Typed search text goes into
 * state, and each redraw filters from state, so the list follows the query. Tapping a speaker
 * opens its details page.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.business.analytics.AnalyticsAction
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.maps.SpeakersState
import com.dradavia.personifyevents.business.eventDetails.speakers.SpeakerAction
import com.dradavia.personifyevents.business.eventDetails.speakers.model.SpeakerWithSessionIds
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.SpeakerDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.view.SpeakersView
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.view.SpeakersViewProps
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance


class SpeakersFragment : EventDetailsBaseFragment() {

    /**
     * Resolved when the fragment is constructed; the !! throws if the service locator is not set
     * up by then.
     */
    private val store: Store = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>()
    /**
     * Both states are fetched once and kept; a missing reducer throws, and the cast fails if the
     * reducer holds another type.
     */
    private val eventDetailsState: EventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState() ?: throw Exception("can't find state")) as EventDetailsState
    private val speakersState: SpeakersState = (store.reducers[SpeakersState::class]?.obtainState() ?: throw Exception("can't find state")) as SpeakersState

    private lateinit var speakersView: SpeakersView

    override fun onAttach(context: Context) {
        super.onAttach(context)

        loadData()

        // The query goes through search, the same path the search box uses, so it is in state
        // before onStart first renders.
        if (arguments?.containsKey(BundleKey.SpeakersSearchQuery.key) == true) {
            search(arguments?.getString(BundleKey.SpeakersSearchQuery.key) ?: "")
        }
    }

    override fun onStart() {
        super.onStart()

        // Rendered once before subscribing, so the page shows the current state even if nothing
        // changes later.
        updateView()

        setupSearch()

        sendAnalytics()

        // Paired with the unsubscribe in onStop, so state changes redraw the list only while the
        // fragment is started.
        speakersState.subscribe(::updateView)
    }

    private fun sendAnalytics(){
        ActionDispatcher.emit(AnalyticsAction.TRACK_EVENT, AnalyticEvent("Load", null, "SpeakerList", "Speaker List", null, "Dashboard",null))
    }

    override fun onStop() {
        super.onStop()

        speakersState.unsubscribe(::updateView)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.a_event_details_f_speakers, container, false)

        bindView(view)

        return view
    }

    private fun bindView(root: View) {
        speakersView = root.findViewById(R.id.a_event_details_f_speakers_view)
        speakersView.bindView()
    }

    /**
     * The key from the state callback is ignored; every call rebuilds all props from the current
     * state.
     */
    internal fun updateView(key: IStateKey? = null) {
        // filterSpeakers returns null while speakers are unloaded. It keeps speakers whose
        // searchIndex contains the lower-cased query, so an empty query keeps them all.
        val viewProps = SpeakersViewProps(
                SpeakersViewHelper.filterSpeakers(speakersState.speakers, speakersState.searchQuery),
                speakersState.searchQuery,
                eventDetailsState.customization,
                { navigateToSpeakerDetails(it) },
                { onViewScroll() }
        )

        speakersView.applyProps(viewProps)
    }

    private fun loadData() {
        // Only a null list triggers a fetch; a loaded empty list is not fetched again.
        if (speakersState.speakers == null) {
            ActionDispatcher.emit(SpeakerAction.OBTAIN_SPEAKERS)
        }
    }

    private fun setupSearch() {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Null and empty both become "", which clears the filter.
                if (newText.isNullOrEmpty()) {
                    search("")
                } else {
                    search(newText)
                }
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                hideSearchKeyboard()
                return true
            }
        })

        // Hands the current query from state to the base setup after the listener is installed.
        super.setupSearch(speakersState.searchQuery)
    }

    private fun search(query: String) {
        ActionDispatcher.emitSync(SpeakerAction.SET_SEARCH_QUERY, query)
    }

    private fun onViewScroll() {
        hideSearchKeyboard()
    }

    private fun navigateToSpeakerDetails(speaker: SpeakerWithSessionIds) {
        // The speaker id goes into the bundle under SpeakerDetailsFragment's own SpeakerId key.
        rootActivity.activatePage(R.id.a_event_details_nav_speaker_details, bundleOf(
                Pair(SpeakerDetailsFragment.BundleKey.SpeakerId.key, speaker.speaker.speakerId)
        ))
    }

    /**
     * A caller can set this argument to open the page with a search already applied.
     */
    enum class BundleKey(val key: String) {
        SpeakersSearchQuery("SpeakersSearchQuery")
    }
}
