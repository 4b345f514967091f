/*
 * Shows an event's floor maps: a list when there are several maps or none loaded yet, or the
 * details of the only map when exactly one exists. The three states are read from the shared Store
 * when the fragment is constructed. Any data that is still null is requested on attach. The screen
 * is redrawn through updateView on start, on configuration change, and on each notification from
 * MapState or ExhibitorsState between onStart and onStop. Tapping a list item logs analytics and
 * opens the map details page, and tapping an exhibitor on a single map opens that exhibitor's
 * bottom sheet.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.maps

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.analytics.AnalyticsAction
import com.dradavia.personifyevents.business.analytics.detail
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorsHelper
import com.dradavia.personifyevents.business.eventDetails.maps.MapAction
import com.dradavia.personifyevents.business.eventDetails.maps.MapState
import com.dradavia.personifyevents.database.eventData.settings.EventSettingType
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsBottomSheetFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapDetailsViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapsViewHelper
import com.dradavia.personifyevents.presentation.eventDetails.pages.maps.view.MapsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.maps.view.MapsViewProps
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.ReferrerType
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance

class MapsFragment: EventDetailsBaseFragment() {

    /**
     * The !! makes constructing the fragment fail if the service locator has not been set up.
     */
    private val store: Store = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>()

    /**
     * States are looked up by their class key; construction throws if the reducer is missing or
     * its state is not a MapState.
     */
    private val mapState: MapState =
        store.reducers[MapState::class]?.obtainState() as MapState?
            ?: throw Exception("can't find state")

    private val eventDetailsState: EventDetailsState =
        store.reducers[EventDetailsState::class]?.obtainState() as EventDetailsState?
            ?: throw Exception("can't find state")

    private val exhibitorsState: ExhibitorsState =
        store.reducers[ExhibitorsState::class]?.obtainState() as ExhibitorsState?
            ?: throw Exception("can't find state")

    private lateinit var mapsView: MapsView
    private lateinit var mapDetailsView: MapDetailsView

    // region lifecycle

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before any view exists, so the load actions are already on their way when onStart
        // first renders.
        loadData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.a_event_details_f_maps,
            container,
            false
        )!!.apply { bindView(this) }
    }

    override fun onStart() {
        super.onStart()
        hideSearch()
        // Renders the current state once before subscribing, so data that is already loaded shows
        // at once.
        updateView()
        mapState.subscribe(::updateView)
        exhibitorsState.subscribe(::updateView)
    }

    override fun onStop() {
        super.onStop()
        // Uses the same bound references as onStart, so no state keeps calling updateView after
        // the view has stopped.
        mapState.unsubscribe(::updateView)
        exhibitorsState.unsubscribe(::updateView)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateView()
    }

    // endregion

    // region setup

    private fun bindView(root: View) {
        mapsView = root.findViewById(R.id.a_event_details_f_maps_view)
        mapsView.bindView()
        mapDetailsView = root.findViewById(R.id.a_event_details_f_map_details_view)
        mapDetailsView.bindView()
    }

    /**
     * The key is ignored; the parameter only lets this function serve as a state subscriber, and
     * direct calls use the null default.
     */
    internal fun updateView(key: IStateKey? = null) {
        when {
            // The elvis operator binds tighter than the comparison, so this reads (size ?: 0) > 1.
            // For example, null or 3 maps show the list, 1 map shows the details, and 0 maps
            // changes nothing, so whichever view was last visible stays on screen.
            mapState.maps == null || mapState.maps?.size ?: 0 > 1 -> showList()
            mapState.maps?.size == 1 -> showDetails()
            else -> return
        }
    }

    private fun showList() {
        mapDetailsView.visibility = View.GONE
        mapsView.visibility = View.VISIBLE
        rootActivity.toolbar.title = "Maps"

        mapsView.applyProps(MapsViewProps(
            mapState.maps
        ) {
            // The callback receives the id of the tapped map, which is used for both the analytics
            // event and the navigation bundle.
            sendAnalytics(it)
            val bundle = bundleOf(
                MapDetailsFragment.BundleKey.MapId.key to it
            )
            rootActivity.activatePage(R.id.a_event_details_nav_map_details, bundle)
        })
    }

    private fun sendAnalytics(mapId: Int) {
        // The same notation serves as the event category and as the prefix of the detail entry.
        val notation = "Floorplan"
        ActionDispatcher.emit(
            AnalyticsAction.TRACK_EVENT,
            AnalyticEvent(
                "Load",
                mapId.toString(),
                notation,
                detail(notation, "MapID", mapId.toString())
            )
        )
    }

    private fun showDetails() {
        mapsView.visibility = View.GONE
        mapDetailsView.visibility = View.VISIBLE
        // This path is only reached when the size is 1, so first() is the only map; the ?.let
        // skips rendering if the maps are null.
        mapState.maps?.first()?.let { map ->
            rootActivity.toolbar.title = map.name

            // The map URL includes the DbGuid setting, which may be null. Map objects are joined
            // with exhibitors for this map's id, and the theme and accent colors fall back to
            // resource colors when the event's customization leaves them null.
            mapDetailsView.applyProps(
                MapDetailsViewProps(map,
                    MapsViewHelper.buildMapUrl(
                        map,
                        getDbGuid()
                    ),
                    mapObjects = MapsViewHelper.buildMapObjectModels(
                        mapId = map.id,
                        mapObjects = mapState.mapObjects,
                        exhibitors = exhibitorsState.exhibitors
                    ),
                    themeColor = eventDetailsState.customization.themeColor ?: ContextCompat.getColor(rootActivity, R.color.primary_indigo_500),
                    accentColor = eventDetailsState.customization.titleColor ?: ContextCompat.getColor(rootActivity, R.color.background_white_100),
                    onExhibitorSelected = ::navigateToExhibitorDetails)
            )
        }
    }

    // endregion

    // region load data

    private fun loadData() {
        // Each dataset is requested only while it is null; an empty but loaded list is not fetched
        // again.
        if (mapState.maps == null) ActionDispatcher.emit(MapAction.OBTAIN_MAPS)
        if (mapState.mapObjects == null) ActionDispatcher.emit(MapAction.OBTAIN_MAP_OBJECTS)
        // The exhibitor request needs the event id, and getEventId throws if that id is missing.
        if (exhibitorsState.exhibitors == null) ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS, getEventId())
    }

    // endregion

    // region navigation

    internal fun navigateToExhibitorDetails(id: Int) {
        // The tapped id is matched against the exhibitors; if nothing matches, no navigation
        // happens.
        ExhibitorsHelper.getExhibitorByMapId(
            mapId = id,
            exhibitors = exhibitorsState.exhibitors
        )?.let {
            val bundle = bundleOf(
                ExhibitorDetailsFragment.BundleKey.ExhibitorId.key to it.id,
                ExhibitorDetailsBottomSheetFragment.BundleKey.Referrer.key to ReferrerType.Map.referrer,
                ExhibitorDetailsBottomSheetFragment.BundleKey.Title.key to mapState.maps?.first()?.name
            )
            rootActivity.activatePage(R.id.a_event_details_nav_exhibitor_details_bottom_sheet, bundle)
        }
    }

    // endregion

    // region helpers

    private fun getDbGuid(): String? {
        return eventDetailsState.getSetting(EventSettingType.DbGuid)
    }

    private fun getEventId(): Int {
        // Throws a NullPointerException if the event id has not been set yet.
        return eventDetailsState.eventId!!
    }

    // endregion

}
