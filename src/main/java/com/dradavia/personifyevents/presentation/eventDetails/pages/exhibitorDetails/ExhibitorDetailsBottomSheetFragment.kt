/*
 * Shows one exhibitor's details in a bottom sheet, reading exhibitor, event, map and user data
 * from shared store states and drawing them into an ExhibitorDetailsView. On attach it requests
 * exhibitor and map data if those states are still empty. On start it subscribes to
 * exhibitor-state changes, logs a load event and redraws; on stop it unsubscribes and dismisses
 * itself. The view receives callbacks from this fragment for map, favorite, visited, phone, email
 * and link actions, and those callbacks emit actions through ActionDispatcher instead of changing
 * state themselves.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.application.DradaviaEvents
import com.dradavia.personifyevents.business.analytics.AnalyticsAction
import com.dradavia.personifyevents.business.analytics.detail
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.community.commUser.CommUsersState
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorPref
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorsHelper
import com.dradavia.personifyevents.business.eventDetails.maps.MapAction
import com.dradavia.personifyevents.business.eventDetails.maps.MapState
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.database.eventData.settings.EventSettingType
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsWebContentFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.view.ContactViewSetting
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.view.ExhibitorDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.view.ExhibitorDetailsViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.router.RouteAction
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.ReferrerType
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import com.dradavia.personifyevents.utils.structures.Point
import java.util.Date
import org.kodein.di.generic.instance

class ExhibitorDetailsBottomSheetFragment : EventDetailsWebContentFragment() {
    /**
     * Argument keys read by the getters below: ExhibitorId selects the exhibitor, Referrer and
     * ProductId only shape the analytics context, and Title is written to the activity toolbar.
     */
    enum class BundleKey(val key: String) {
        ExhibitorId("ExhibitorId"),
        Referrer("referrer"),
        ProductId("productId"),
        Title("title")
    }

    /**
     * These are resolved when the fragment is constructed, so creating it throws if the service
     * locator is null or any of the four reducers is not registered in the store.
     */
    private val store: Store = ServiceLocatorHolder.serviceLocator!!.instance()
    private val exhibitorsState: ExhibitorsState = (store.reducers[ExhibitorsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as ExhibitorsState
    private val eventDetailsState: EventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as EventDetailsState
    private val mapState: MapState = (store.reducers[MapState::class]?.obtainState()
        ?: throw Exception("can't find state")) as MapState
    private val userState: CommUsersState = (store.reducers[CommUsersState::class]?.obtainState()
        ?: throw Exception("can't find state")) as CommUsersState

    /**
     * Bundle.getInt returns 0 for a missing key, so this is null only when the fragment has no
     * arguments at all.
     */
    private fun getExhibitorId(): Int? {
        return arguments?.getInt(BundleKey.ExhibitorId.key)
    }

    private fun getReferrer(): String? {
        return arguments?.getString(BundleKey.Referrer.key)
    }

    private fun getProductId(): Int? {
        return arguments?.getInt(BundleKey.ProductId.key)
    }

    /**
     * The exhibitor is looked up again on every call rather than cached, so a list replaced by a
     * later state update is picked up. It is null while the list is unloaded or when no id
     * matches.
     */
    private fun getSelectedExhibitor(): Exhibitor? {
        return exhibitorsState.exhibitors?.find {
            it.id == getExhibitorId()
        }
    }

    /**
     * This throws if the event id is not set; it is only reached from loadData when exhibitors
     * still need fetching.
     */
    private fun getEventId(): Int {
        return eventDetailsState.eventId!!
    }

    private fun getTitle(): String? {
        return arguments?.getString(BundleKey.Title.key)
    }

    private lateinit var exhibitorDetailsView: ExhibitorDetailsView
    private lateinit var toolbar: Toolbar

    /**
     * Loading starts at attach, before the view exists, so data may already be arriving by the
     * time onStart draws.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.a_event_details_f_exhibitor_details_bottom_sheet, container, false)
            .also { root ->
                bindView(root)
            }
    }

    override fun onStart() {
        super.onStart()

        // The listener is removed in onStop with the same bound reference, so updates only reach
        // the view between start and stop.
        exhibitorsState.subscribe(::updateView)


        trackAnalyticsOnLoad()
        hideSearch()
        customizeAppBarLayout()
        updateView()
    }

    /**
     * The synchronized context depends on where the user came from. For example, with the map
     * referrer and a mapBoothId of 12 it is detail("Floorplan", "MapID", "12"). A null id becomes
     * the text "null" through toString.
     */
    private fun trackAnalyticsOnLoad() {
        val referrer = getReferrer()

        val synchronizedContext = if (referrer == ReferrerType.Map.referrer) {
            val mapBoothId = getSelectedExhibitor()?.mapBoothId
            detail("Floorplan", "MapID", mapBoothId.toString())
        } else if (referrer == ReferrerType.Product.referrer) {
            val productId = getProductId()
            detail("ProductDetail", "ProductID", productId.toString())
        } else {
            val exhibitorId = getExhibitorId()
            detail("BoothProfile", "BoothID", exhibitorId.toString())
        }

        val analytics = AnalyticEvent(
            action = "Load",
            objId = getExhibitorId().toString(),
            screenName = "BoothProfile",
            screenContext =  detail("BoothProfile", "BoothID", getExhibitorId().toString()),
            synchronizedContext = synchronizedContext
        )

        ActionDispatcher.emit(AnalyticsAction.TRACK_EVENT, analytics)
    }

    /**
     * Dismissing on stop means the sheet does not stay open after the screen goes to the
     * background. The activity toolbar title is then set back to the Title argument.
     */
    override fun onStop() {
        super.onStop()

        exhibitorsState.unsubscribe(::updateView)

        dismiss()

        rootActivity.toolbar.title = getTitle()
    }

    /**
     * A configuration change only redraws from the current states.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateView()
    }

    /**
     * The activity toolbar gets the Title argument here, while the sheet's own toolbar later gets
     * the exhibitor name in updateView.
     */
    private fun bindView(root: View) {
        toolbar = root.findViewById(R.id.toolbarBottomSheet)
        rootActivity.toolbar.title = getTitle()

        exhibitorDetailsView = root.findViewById(R.id.exhibitor_details_view)

        exhibitorDetailsView.bindView()
    }

    /**
     * This runs both directly and as the exhibitors-state listener, and each time it rebuilds all
     * props from the current states.
     */
    internal fun updateView(key: IStateKey? = null) {
        // The sheet title is only changed once the list is loaded; before that it keeps whatever
        // it had.
        if (exhibitorsState.exhibitors != null) {
            toolbar.title = getSelectedExhibitor()?.exhibitorName
        }
        eventDetailsState.customization.themeColor?.let {
            toolbar.setBackgroundColor(it)
        }
        eventDetailsState.customization.titleColor?.let {
            toolbar.setTitleTextColor(it)
        }

        // Each contact flag is a setting string parsed with toBoolean, so a missing setting, or
        // any text other than "true" in any case, gives false.
        exhibitorDetailsView.applyProps(
            ExhibitorDetailsViewProps(
                getSelectedExhibitor(),
                eventDetailsState.customization,
                ::openMapPage,
                ::toggleFavorite,
                ::toggleVisited,
                ::callToNumber,
                ::sendEmail,
                ::openUrl,
                ContactViewSetting(
                    eventDetailsState.getSetting(EventSettingType.UseExhibEmail)?.toBoolean() ?: false,
                    eventDetailsState.getSetting(EventSettingType.UseExhibPhone)?.toBoolean() ?: false,
                    eventDetailsState.getSetting(EventSettingType.UseExhibURL)?.toBoolean() ?: false
                )
            )
        )
    }


    private fun customizeAppBarLayout() {
        appBarLayout.elevation = 0f
    }

    /**
     * Logs a MapIt event, then opens the map details page with the selected exhibitor's map id
     * and, when they can be found, marker coordinates.
     */
    internal fun openMapPage() {

        val analytics = AnalyticEvent(
            action = "MapIt",
            objId = getExhibitorId().toString(),
            screenName = "BoothProfile",
            screenContext =  detail("BoothProfile", "BoothID", getExhibitorId().toString()),
            synchronizedContext = detail("BoothProfile", "BoothID", getExhibitorId().toString())
        )
        ActionDispatcher.emit(AnalyticsAction.TRACK_EVENT, analytics)


        val coords = getLocationMarkerCoords()
        val bundle = bundleOf(
            MapDetailsFragment.BundleKey.MapId.key to getSelectedExhibitor()?.mapId
        )

        // The marker keys are left out entirely when no coordinates are found, so the map page
        // receives only the map id.
        if (coords != null) {
            bundle.putFloat(MapDetailsFragment.BundleKey.LocationMarkerX.key, coords.x)
            bundle.putFloat(MapDetailsFragment.BundleKey.LocationMarkerY.key, coords.y)
        }

        rootActivity.activatePage(R.id.a_event_details_nav_map_details, bundle)
    }

    /**
     * The analytics name follows the current value: a null or false isFavorite logs AddToExpoPlan
     * and sends favorite = true with visited unchanged. A null value counts as false, and a
     * missing event id is sent as -1. The preference is only emitted when the selected exhibitor
     * is found, but its values come from the exhibitor passed in.
     */
    internal fun toggleFavorite(exhibitor: Exhibitor) {

        val action = if (!(exhibitor.isFavorite ?: false)) "AddToExpoPlan" else "RemoveFromExpoPlan"
        val analytics = AnalyticEvent(
            action = action,
            objId = getExhibitorId().toString(),
            screenName = "BoothProfile",
            screenContext =  detail("BoothProfile", "BoothID", getExhibitorId().toString())
        )
        ActionDispatcher.emit(AnalyticsAction.TRACK_EVENT, analytics)
        getSelectedExhibitor()?.let {
            ActionDispatcher.emit(
                ExhibitorsAction.EXHIBITOR_PREF_UPDATE, ExhibitorPref(
                    eventId = eventDetailsState.eventId ?: -1,
                    userId = userState.userId,
                    exhibitorId = exhibitor.id,
                    favorite = !(exhibitor.isFavorite ?: false),
                    visited = exhibitor.isVisited ?: false,
                    scanned = false,
                    timestamp = Date().toString()
                )
            )
        }
    }

    /**
     * This mirrors toggleFavorite for the visited flag. A null or false isVisited logs
     * BoothVisited and sends visited = true with favorite unchanged.
     */
    internal fun toggleVisited(exhibitor: Exhibitor) {

        val action = if (!(exhibitor.isVisited ?: false)) "BoothVisited" else "BoothUnVisited"
        val analytics = AnalyticEvent(
            action = action,
            objId = getExhibitorId().toString(),
            screenName = "BoothProfile",
            screenContext =  detail("BoothProfile", "BoothID", getExhibitorId().toString())
        )
        ActionDispatcher.emit(AnalyticsAction.TRACK_EVENT, analytics)

        getSelectedExhibitor()?.let {
            ActionDispatcher.emit(
                ExhibitorsAction.EXHIBITOR_PREF_UPDATE_VISITED,
                ExhibitorPref(
                    eventId = eventDetailsState.eventId ?: -1,
                    userId = userState.userId,
                    exhibitorId = exhibitor.id,
                    favorite = exhibitor.isFavorite ?: false,
                    visited = !(exhibitor.isVisited ?: false),
                    scanned = false,
                    timestamp = Date().toString()
                )
            )
        }
    }

    /**
     * Only data that is still missing is requested, so reattaching with loaded states dispatches
     * nothing.
     */
    private fun loadData() {
        if (exhibitorsState.exhibitors == null)
            ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS, getEventId())
        if (mapState.mapObjects == null)
            ActionDispatcher.emit(MapAction.OBTAIN_MAP_OBJECTS)
    }

    internal fun openUrl(url: Uri) {
        super.handleUrl(url, ReferrerType.Exhibitor)
    }

    /**
     * When CALL_PHONE is not granted, the method requests it with request code 1 and does not
     * place the call, so the user must trigger the call again after granting.
     */
    internal fun callToNumber(number: String) {
        val uri = Uri.parse("tel:$number")
        val requiredToRequestPermission = ContextCompat.checkSelfPermission(DradaviaEvents.instance, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
        if (requiredToRequestPermission) {
            ActivityCompat.requestPermissions(rootActivity, arrayOf(Manifest.permission.CALL_PHONE), 1)

        } else {
            ActionDispatcher.emit(RouteAction.EXTERNAL_ROUTE_CALL, uri)
        }
    }

    /**
     * The address is inserted into a mailto URI as given and routed as an external email action.
     */
    internal fun sendEmail(email: String) {
        val uri = Uri.parse("mailto:$email")
        ActionDispatcher.emit(RouteAction.EXTERNAL_ROUTE_EMAIL, uri)
    }

    /**
     * This returns null only when there is no exhibitor id. Otherwise the helper gets the
     * exhibitor's map id, which may be null, and the map objects, with an empty list used while
     * they are not loaded.
     */
    private fun getLocationMarkerCoords(): Point<Float>? {
        return when (getExhibitorId() == null) {
            true -> null
            false -> ExhibitorsHelper.getLocationMarkerCoords(getExhibitorId()!!, getSelectedExhibitor()?.mapId, mapState.mapObjects ?: emptyList())
        }
    }
}
