/*
 * Shows one show special, chosen by the id in its arguments, and opens the exhibitor page or the
 * map page when the view reports a click. It reads four shared states from the store when the
 * fragment is constructed, and in onAttach asks for specials, exhibitors and map objects only when
 * each is still null. From onStart to onStop it redraws on show specials changes, while exhibitors
 * and map objects are read only when openMap runs. Every redraw looks the special up again, so it
 * appears once the specials arrive.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecialsDetails

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorsHelper
import com.dradavia.personifyevents.business.eventDetails.maps.MapAction
import com.dradavia.personifyevents.business.eventDetails.maps.MapState
import com.dradavia.personifyevents.business.eventDetails.showSpecials.ShowSpecialsAction
import com.dradavia.personifyevents.business.eventDetails.showSpecials.ShowSpecialsState
import com.dradavia.personifyevents.database.eventData.showSpecials.ShowSpecialItem
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecialsDetails.view.ShowSpecialDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecialsDetails.view.ShowSpecialDetailsViewProps
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance

/** One show special; its exhibitor opens the exhibitor, its booth opens the map at the booth. */
class ShowSpecialDetailsFragment : EventDetailsBaseFragment() {
    enum class BundleKey(val key: String) {
        ShowSpecialId("ShowSpecialId")
    }

    private val store: Store = ServiceLocatorHolder.serviceLocator!!.dkodein.instance()
    /**
     * Each lookup throws when the store has no reducer for that state, and the cast throws if the
     * reducer returns another type; both happen while the fragment is being constructed.
     */
    private val showSpecialsState = (store.reducers[ShowSpecialsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as ShowSpecialsState
    private val exhibitorsState = (store.reducers[ExhibitorsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as ExhibitorsState
    private val mapState = (store.reducers[MapState::class]?.obtainState()
        ?: throw Exception("can't find state")) as MapState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as EventDetailsState
    private lateinit var showSpecialDetailsView: ShowSpecialDetailsView

    private val showSpecial: ShowSpecialItem?
        get() {
            // getInt returns 0 when the bundle lacks the key, so a missing id matches only a
            // special whose id is 0; with no arguments at all the id is null and nothing matches.
            val id = arguments?.getInt(BundleKey.ShowSpecialId.key)
            return showSpecialsState.showSpecials?.firstOrNull { it.showSpecialId == id }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (showSpecialsState.showSpecials == null) ActionDispatcher.emit(ShowSpecialsAction.OBTAIN_SHOW_SPECIALS)
        // The !! throws here if exhibitors are not loaded yet and no event id is set.
        if (exhibitorsState.exhibitors == null) ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS, eventDetailsState.eventId!!)
        if (mapState.mapObjects == null) ActionDispatcher.emit(MapAction.OBTAIN_MAP_OBJECTS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.a_event_details_f_show_special_details, container, false)
        rootActivity.toolbar.title = getString(R.string.show_special_details_title)
        showSpecialDetailsView = root.findViewById(R.id.a_event_details_f_show_special_details_view)
        showSpecialDetailsView.bindView()
        return root
    }

    override fun onStart() {
        super.onStart()
        hideSearch()
        updateView()
        // updateView runs once here, so the view has content even if no change arrives while
        // subscribed.
        showSpecialsState.subscribe(::updateView)
    }

    override fun onStop() {
        super.onStop()
        // Bound references to the same function on the same fragment compare equal, so this
        // removes the listener added in onStart.
        showSpecialsState.unsubscribe(::updateView)
    }

    private fun updateView(key: IStateKey? = null) {
        showSpecialDetailsView.applyProps(ShowSpecialDetailsViewProps(
            showSpecialItem = showSpecial,
            onExhibitorNameSelected = ::openExhibitor,
            onBoothNameSelected = ::openMap,
            eventId = eventDetailsState.eventId
        ))
    }

    private fun openExhibitor() {
        // The exhibitor id may be null, in which case the bundle carries a null value under that
        // key.
        val bundle = bundleOf(ExhibitorDetailsFragment.BundleKey.ExhibitorId.key to showSpecial?.exhibitorId)
        rootActivity.activatePage(R.id.a_event_details_nav_exhibitor_details, bundle)
    }

    private fun openMap() {
        val exhibitorId = showSpecial?.exhibitorId
        // Searches the exhibitors loaded at click time; until they arrive the exhibitor is null,
        // so the bundle carries a null map id and no marker.
        val exhibitor = exhibitorsState.exhibitors?.firstOrNull { it.id == exhibitorId }
        val bundle = bundleOf(MapDetailsFragment.BundleKey.MapId.key to exhibitor?.mapId)
        if (exhibitor != null) {
            // Marker coordinates are added only when the helper returns them; null map objects are
            // passed as an empty list.
            ExhibitorsHelper.getLocationMarkerCoords(exhibitor.id, exhibitor.mapId, mapState.mapObjects ?: listOf())?.let {
                bundle.putFloat(MapDetailsFragment.BundleKey.LocationMarkerX.key, it.x)
                bundle.putFloat(MapDetailsFragment.BundleKey.LocationMarkerY.key, it.y)
            }
        }
        rootActivity.activatePage(R.id.a_event_details_nav_map_details, bundle)
    }
}
