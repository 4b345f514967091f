/*
 * Shows one event map, chosen by the MapId argument, with its tappable map objects and an optional
 * location marker, and opens exhibitor details when an object is tapped. The shared Store supplies
 * the map, event-details and exhibitor states. onAttach requests whichever of maps, map objects or
 * exhibitors are still null. onStart renders once and then re-renders on every change to the map
 * or exhibitor state until onStop. Each render rebuilds MapDetailsViewProps from the current
 * states and the fragment arguments, so nothing is cached between renders.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorsHelper
import com.dradavia.personifyevents.business.eventDetails.maps.MapAction
import com.dradavia.personifyevents.business.eventDetails.maps.MapState
import com.dradavia.personifyevents.database.eventData.maps.MapItem
import com.dradavia.personifyevents.database.eventData.settings.EventSettingType
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsBottomSheetFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapDetailsViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapsViewHelper
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.ReferrerType
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import com.dradavia.personifyevents.utils.structures.Point

import org.kodein.di.generic.instance

class MapDetailsFragment : EventDetailsBaseFragment() {
    /**
     * Resolved when the fragment is constructed, so the service locator must already be set up by
     * then.
     */
    private val store = ServiceLocatorHolder.serviceLocator!!.instance<Store>()
    /**
     * Each state is looked up by its class in the store's reducers during construction; a missing
     * reducer throws, and the result is cast to the expected state type.
     */
    private val mapState = (store.reducers[MapState::class]?.obtainState()
        ?: throw Exception("can't find state")) as MapState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as EventDetailsState
    private val exhibitorsState = (store.reducers[ExhibitorsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as ExhibitorsState

    private val mapId: Int?
        get() {
            // Bundle.getInt returns 0 when the key is absent, so this is null only when the
            // fragment has no arguments at all.
            return arguments?.getInt(BundleKey.MapId.key)
        }

    private val selectedExhibitorId: Int?
        get() {
            return arguments?.getInt(ExhibitorDetailsFragment.BundleKey.ExhibitorId.key)
        }

    private val selectedMap: MapItem?
        get() {
            // Searched in the loaded map list on every read; null until maps are loaded or when no
            // map has the given id.
            return mapState.maps?.firstOrNull { it.id == mapId }
        }

    private val dbGuid
        get() = eventDetailsState.getSetting(EventSettingType.DbGuid)

    private val eventId
        get() = eventDetailsState.eventId!!

    private val locationMarkerX: Float?
        get() {
            // getFloat also defaults to 0f for an absent key, and locationMarkerCoords treats 0f
            // as no marker.
            return arguments?.getFloat(BundleKey.LocationMarkerX.key)
        }

    private val locationMarkerY: Float?
        get() {
            return arguments?.getFloat(BundleKey.LocationMarkerY.key)
        }

    private lateinit var mapDetailsView: MapDetailsView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onOptionsItemSelected receives taps on the toolbar's home button.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The home (up) button behaves like back and consumes the event.
                rootActivity.onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fetches start here, before the view exists; their results reach the view through the
        // subscriptions added in onStart.
        loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.a_event_details_f_map_details, container, false)
        // Must run before any updateView call, because mapDetailsView is lateinit and throws if
        // read before it is assigned.
        bindView(root)
        return root
    }

    override fun onStart() {
        super.onStart()
        hideSearch()
        // Renders the current states right away, then subscribes so that later changes to maps,
        // map objects or exhibitors re-render the view.
        updateView()
        mapState.subscribe(::updateView)
        exhibitorsState.subscribe(::updateView)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the subscriptions in onStart so a stopped fragment no longer redraws.
        mapState.unsubscribe(::updateView)
        exhibitorsState.unsubscribe(::updateView)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the props after a configuration change, which also re-resolves the fallback
        // colors from resources.
        updateView()
    }

    private fun bindView(root: View) {
        // Generic title that updateView replaces with the selected map's name once a map is found.
        rootActivity.toolbar.title = "Maps"
        mapDetailsView = root.findViewById(R.id.a_event_details_f_map_details_view)
        mapDetailsView.bindView()
    }

    /**
     * The key parameter only matches the subscriber signature and is ignored; every change
     * triggers a full rebuild.
     */
    private fun updateView(key: IStateKey? = null) {
        val selectedMap = selectedMap
        // Nothing is rendered while the maps are loading or when the id matches no map.
        if (selectedMap != null) {
            rootActivity.toolbar.title = selectedMap.name
            // Theme and title colors fall back to the indigo and white resources when the event
            // customization leaves them null, and taps on map objects are routed to
            // navigateToExhibitorDetails.
            mapDetailsView.applyProps(MapDetailsViewProps(
                selectedMap,
                MapsViewHelper.buildMapUrl(selectedMap, dbGuid),
                locationMarkerCoords,
                MapsViewHelper.buildMapObjectModels(selectedMap.id, mapState.mapObjects, exhibitorsState.exhibitors),
                eventDetailsState.customization.themeColor
                    ?: ContextCompat.getColor(rootActivity, R.color.primary_indigo_500),
                eventDetailsState.customization.titleColor
                    ?: ContextCompat.getColor(rootActivity, R.color.background_white_100),
                ::navigateToExhibitorDetails
            ))
        }
    }

    private fun loadData() {
        // Each fetch is emitted only while its data is still null, so attaching again does not
        // refetch lists that are already loaded.
        if (mapState.maps == null) {
            ActionDispatcher.emit(MapAction.OBTAIN_MAPS)
        }
        if (mapState.mapObjects == null) {
            ActionDispatcher.emit(MapAction.OBTAIN_MAP_OBJECTS)
        }
        if (exhibitorsState.exhibitors == null) {
            ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS, eventId)
        }
    }

    private fun navigateToExhibitorDetails(mapObjectId: Int) {
        // Finds the exhibitor linked to the tapped map object; a tap on an object with no
        // exhibitor does nothing.
        val selectedExhibitor = ExhibitorsHelper.getExhibitorByMapId(mapObjectId, exhibitorsState.exhibitors)
        selectedExhibitor?.let {
            val bundle = bundleOf(
                ExhibitorDetailsBottomSheetFragment.BundleKey.ExhibitorId.key to it.id,
                ExhibitorDetailsBottomSheetFragment.BundleKey.Referrer.key to ReferrerType.Map.referrer,
                ExhibitorDetailsBottomSheetFragment.BundleKey.Title.key to selectedMap?.name
            )
            // The bottom sheet receives the exhibitor id, a Map referrer and the map name to use
            // as its title.
            rootActivity.activatePage(R.id.a_event_details_nav_exhibitor_details_bottom_sheet, bundle)
        }
    }

    // A marker is placed only when neither coordinate is zero
    private val locationMarkerCoords
        get(): Point<Float>? {
            // For X = 120.5 and Y = 40 this gives Point(120.5, 40); if either value is 0f,
            // including when the argument was never set, the result is null.
            return when (locationMarkerX != 0f && locationMarkerY != 0f) {
                true -> Point<Float>(locationMarkerX!!, locationMarkerY!!)
                false -> null
            }
        }

    /**
     * Argument keys under which callers pass the map id and the marker coordinates to this
     * fragment.
     */
    enum class BundleKey(val key: String) {
        MapId("MapId"),
        LocationMarkerX("LocationMarkerX"),
        LocationMarkerY("LocationMarkerY")
    }
}
