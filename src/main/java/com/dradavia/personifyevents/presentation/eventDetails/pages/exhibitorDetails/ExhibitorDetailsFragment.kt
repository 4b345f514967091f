/*
 * Shows the details of one exhibitor. It finds the exhibitor by the id in the fragment arguments
 * inside the store's exhibitor state, and renders it through ExhibitorDetailsView with callbacks
 * for the map, favorite, visited, phone, email and link actions. When attached, it requests
 * exhibitors and map objects if they are not loaded yet. Between onStart and onStop, updateView is
 * subscribed to the exhibitor state, so state changes re-render the screen. User actions log
 * analytics and emit actions through ActionDispatcher instead of editing state. The four states
 * are read from the store when the fragment is constructed, so their reducers must already be
 * registered by then.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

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


class ExhibitorDetailsFragment : EventDetailsWebContentFragment() {

    /**
     * Argument keys that callers put into the fragment's bundle: the exhibitor to show, where the
     * user came from, and a product id used only for analytics.
     */
    enum class BundleKey(val key: String) {
        ExhibitorId("ExhibitorId"),
        Referrer("referrer"),
        ProductId("productId")
    }

    private val dkodein = ServiceLocatorHolder.serviceLocator!!.dkodein
    private val store = dkodein.instance<Store>()

    /**
     * Each state is resolved once, during construction. A missing reducer throws here, and a state
     * of the wrong type fails the cast.
     */
    private val exhibitorsState = (store.reducers[ExhibitorsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as ExhibitorsState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as EventDetailsState
    private val mapState = (store.reducers[MapState::class]?.obtainState()
        ?: throw Exception("can't find state")) as MapState
    private val userState = (store.reducers[CommUsersState::class]?.obtainState()
        ?: throw Exception("can't find state")) as CommUsersState

    /**
     * Bundle.getInt returns 0 for an absent key, so this is null only when the fragment has no
     * arguments at all. productId behaves the same way.
     */
    private val exhibitorId
        get() = arguments?.getInt(BundleKey.ExhibitorId.key)
    private val referrer: String?
        get() = arguments?.getString(BundleKey.Referrer.key)
    private val productId
        get() = arguments?.getInt(BundleKey.ProductId.key)


    /**
     * The custom getter searches the list again on every read and never uses the backing field.
     * The result is null while exhibitors are not loaded or when no exhibitor has this id.
     */
    private var selectedExhibitor: Exhibitor? = null
        get() = exhibitorsState.exhibitors?.find { it.id == this.exhibitorId }

    /**
     * Throws if the event id is not set yet. loadData reads it whenever exhibitors still have to
     * be requested.
     */
    private val eventId: Int
        get() = eventDetailsState.eventId!!

    private lateinit var exhibitorDetailsView: ExhibitorDetailsView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call, the fragment would not receive the toolbar home item in
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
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
        // onAttach runs before onCreateView and onStart, so the data requests start as early as
        // possible.
        loadData()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root =
            inflater.inflate(R.layout.a_event_details_f_exhibitor_details, container, false)!!

        // This call must run before any updateView call, because it initializes the lateinit
        // exhibitorDetailsView that updateView writes to.
        bindView(root)

        return root
    }

    override fun onStart() {
        super.onStart()

        // Subscribe to store
        this.exhibitorsState.subscribe(::updateView)

        // Analytic
        trackAnalyticsOnLoad()

        // Bind behaviour
        hideSearch()
        customizeAppBarLayout()
        // Renders the current state directly, without waiting for a state change to reach the
        // subscription.
        updateView()
    }

    /**
     * The same Load event is logged every time, but its second detail depends on the referrer. A
     * map referrer records the booth's map id, a product referrer records productId, and anything
     * else records the exhibitor id. The getters are copied to locals so each is read only once.
     */
    private fun trackAnalyticsOnLoad() {
        val referrer = referrer
        val selectedExhibitor = selectedExhibitor

        // A null value becomes the text "null" here, because toString is called on a nullable
        // value.
        val referrerDetail = when (referrer) {
            ReferrerType.Map.referrer -> detail("Floorplan", "MapID", selectedExhibitor?.mapBoothId.toString())
            ReferrerType.Product.referrer -> detail("ProductDetail", "ProductID", productId.toString())
            else -> detail("BoothProfile", "BoothID", exhibitorId.toString())
        }

        // Analytic
        ActionDispatcher.emit(
            AnalyticsAction.TRACK_EVENT,
            AnalyticEvent("Load", exhibitorId.toString(), "BoothProfile", detail("BoothProfile", "BoothID", exhibitorId.toString()), detail = referrerDetail)
        )
    }

    /**
     * Pairs with the subscription in onStart. Bound references to the same function on the same
     * instance are equal, so the reference given here matches the one that was subscribed.
     */
    override fun onStop() {
        super.onStop()

        // Unsubscribe from store
        this.exhibitorsState.unsubscribe(::updateView)
    }

    // Lifecycle
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-renders after a configuration change, because the fragment handles the change itself
        // and is not recreated.
        updateView()
    }

    private fun bindView(root: View) {
        exhibitorDetailsView = root.findViewById(R.id.exhibitor_details_view)
        exhibitorDetailsView.bindView()
    }

    // Render
    internal fun updateView(key: IStateKey? = null) {
        // The title is set only after the list has loaded. If the id is not in the list, the title
        // becomes null.
        exhibitorsState.exhibitors?.let {
            rootActivity.toolbar.title = selectedExhibitor?.exhibitorName
        }
        // Each contact setting is a string that becomes true only when it reads "true", in any
        // letter case. A missing setting counts as false.
        val emailEnabled =
            eventDetailsState.getSetting(EventSettingType.UseExhibEmail)?.toBoolean() ?: false
        val phoneEnabled =
            eventDetailsState.getSetting(EventSettingType.UseExhibPhone)?.toBoolean() ?: false
        val urlEnabled =
            eventDetailsState.getSetting(EventSettingType.UseExhibURL)?.toBoolean() ?: false
        // New props are built on every render. The exhibitor may be null, and this fragment's
        // methods are passed as the view's callbacks.
        exhibitorDetailsView.applyProps(
            ExhibitorDetailsViewProps(
                selectedExhibitor,
                eventDetailsState.customization,
                ::openMapPage,
                ::toggleFavorite,
                ::toggleVisited,
                ::callToNumber,
                ::sendEmail,
                ::openUrl,
                ContactViewSetting(emailEnabled, phoneEnabled, urlEnabled)
            )
        )
    }

    private fun customizeAppBarLayout() {
        // Removes the app bar shadow.
        appBarLayout.elevation = 0f
    }

    internal fun openMapPage() {

        // Analytic
        ActionDispatcher.emit(
            AnalyticsAction.TRACK_EVENT,
            AnalyticEvent("MapIt", exhibitorId.toString(), "BoothProfile", detail("BoothProfile", "BoothID", exhibitorId.toString()), detail = detail("BoothProfile", "BoothID", exhibitorId.toString()))
        )

        // When the exhibitor id is unknown there are no coordinates, and only the map id is
        // passed; that map id may itself be null.
        val locationMarkerCoords = getLocationMarkerCoords()
        val args = bundleOf(
            MapDetailsFragment.BundleKey.MapId.key to selectedExhibitor?.mapId
        )

        locationMarkerCoords?.let {
            args.putFloat(MapDetailsFragment.BundleKey.LocationMarkerX.key, it.x)
            args.putFloat(MapDetailsFragment.BundleKey.LocationMarkerY.key, it.y)
        }

        rootActivity.activatePage(
            R.id.a_event_details_nav_map_details,
            args
        )
    }

    /**
     * The analytics name comes from the flag before the toggle. For example, isFavorite true logs
     * RemoveFromExpoPlan and sends a pref with favorite false. Visited is copied unchanged, a null
     * event id falls back to -1, and the pref is sent only when the selected exhibitor resolves.
     * The new state arrives later through the reducer and the subscription.
     */
    internal fun toggleFavorite(exhibitor: Exhibitor) {

        // Analytic
        val eventName = if (exhibitor.isFavorite == true) "RemoveFromExpoPlan" else "AddToExpoPlan"
        ActionDispatcher.emit(
            AnalyticsAction.TRACK_EVENT,
            AnalyticEvent(eventName, exhibitorId.toString(), "BoothProfile", detail("BoothProfile", "BoothID", exhibitorId.toString()))
        )

        // Fav
        if (selectedExhibitor != null) {
            val exhibitorPref = ExhibitorPref(
                eventDetailsState.eventId ?: -1,
                userState.userId,
                exhibitor.id,
                !(exhibitor.isFavorite ?: false),
                exhibitor.isVisited ?: false,
                false,
                Date().toString()
            )
            ActionDispatcher.emit(ExhibitorsAction.EXHIBITOR_PREF_UPDATE, exhibitorPref)
        }
    }

    /**
     * Mirrors toggleFavorite. It flips visited, keeps favorite and uses its own action, so
     * reducers can handle visits separately. For example, isVisited null logs BoothVisited and
     * sends visited true.
     */
    internal fun toggleVisited(exhibitor: Exhibitor) {

        // Analytic
        val eventName = if (exhibitor.isVisited == true) "BoothUnVisited" else "BoothVisited"
        ActionDispatcher.emit(
            AnalyticsAction.TRACK_EVENT,
            AnalyticEvent(eventName, exhibitorId.toString(), "BoothProfile", detail("BoothProfile", "BoothID", exhibitorId.toString()))
        )

        // Visit
        if (selectedExhibitor != null) {
            ActionDispatcher.emit(ExhibitorsAction.EXHIBITOR_PREF_UPDATE_VISITED,
                ExhibitorPref(
                    eventDetailsState.eventId ?: -1,
                    userState.userId,
                    exhibitor.id,
                    exhibitor.isFavorite ?: false,
                    !(exhibitor.isVisited ?: false),
                    false,
                    Date().toString()
                ))
        }
    }

    /**
     * The data is requested only when it is null, so an empty list counts as already loaded and is
     * not fetched again.
     */
    private fun loadData() {

        // Load exhibitors
        if (exhibitorsState.exhibitors == null) {
            ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS, eventId)
        }
        // Load map
        if (mapState.mapObjects == null) {
            ActionDispatcher.emit(MapAction.OBTAIN_MAP_OBJECTS)
        }
    }

    internal fun openUrl(url: Uri) {
        // Hands the link to the base class's handling, tagged with the exhibitor referrer.
        super.handleUrl(url, ReferrerType.Exhibitor)
    }

    /**
     * If CALL_PHONE is not granted, this only asks for it with request code 1 and places no call,
     * so the user has to tap again after granting it. The check uses the application instance as
     * its context.
     */
    internal fun callToNumber(number: String) {
        val uri = Uri.parse("tel:$number")
        val requiredToRequestPermission =
            ContextCompat.checkSelfPermission(
                DradaviaEvents.instance!!,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED

        if (requiredToRequestPermission) {
            ActivityCompat.requestPermissions(
                rootActivity,
                arrayOf(Manifest.permission.CALL_PHONE),
                1
            )
        } else {
            ActionDispatcher.emit(RouteAction.EXTERNAL_ROUTE_CALL, uri)
        }
    }

    internal fun sendEmail(email: String) {
        // The address is put after mailto: as given, and the resulting URI is routed to an
        // external email handler.
        val uri = Uri.parse("mailto:$email")
        ActionDispatcher.emit(RouteAction.EXTERNAL_ROUTE_EMAIL, uri)
    }

    /**
     * Missing map objects are treated as an empty list. Finding the marker is left to
     * ExhibitorsHelper, which gets the exhibitor id and the booth's map id.
     */
    private fun getLocationMarkerCoords(): Point<Float>? {
        val mapObjects = mapState.mapObjects ?: listOf()
        val exhibitorId = this.exhibitorId ?: return null
        val boothMapId = selectedExhibitor?.mapId

        return ExhibitorsHelper.getLocationMarkerCoords(exhibitorId, boothMapId, mapObjects)
    }
}
