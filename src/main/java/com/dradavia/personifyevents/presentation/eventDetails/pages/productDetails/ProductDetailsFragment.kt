/*
 * Shows one product of the current event, picked by the product id in the fragment arguments. When
 * attached, it asks the store to fetch products, exhibitors and map objects for the event if those
 * states are still null. Between onStart and onStop it listens to the products state, and each
 * change rebuilds the view props. The props carry callbacks that open the exhibitor details page
 * or the map details page for the product's exhibitor. All four states are read from the store
 * when the fragment is constructed, so a missing reducer throws at that point.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.productDetails

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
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
import com.dradavia.personifyevents.business.eventDetails.products.ProductAction
import com.dradavia.personifyevents.business.eventDetails.products.ProductsState
import com.dradavia.personifyevents.database.eventData.products.ProductItem
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.productDetails.view.ProductDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.productDetails.view.ProductDetailsViewProps
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.ReferrerType
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import com.dradavia.personifyevents.utils.structures.Point
import org.kodein.di.generic.instance

class ProductDetailsFragment : EventDetailsBaseFragment() {
    /**
     * Argument keys for this page; the product id must be stored as an Int to be read back by
     * getProductId.
     */
    enum class BundleKey(val key: String) {
        ProductId("ProductId")
    }

    /**
     * These fields are set during construction, so the service locator must already exist; the !!
     * throws if it is null.
     */
    private val store: Store = ServiceLocatorHolder.serviceLocator!!.dkodein.instance()
    private val productsState: ProductsState = (store.reducers[ProductsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as ProductsState
    private val exhibitorsState: ExhibitorsState = (store.reducers[ExhibitorsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as ExhibitorsState
    private val mapState: MapState = (store.reducers[MapState::class]?.obtainState()
        ?: throw Exception("can't find state")) as MapState
    private val eventDetailsState: EventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as EventDetailsState
    private lateinit var productDetailsView: ProductDetailsView

    /**
     * Null only when there are no arguments; if the key is missing, Bundle.getInt returns 0.
     */
    private fun getProductId(): Int? {
        return arguments?.getInt(BundleKey.ProductId.key)
    }

    private fun getSelectedProduct(): ProductItem? {
        // Null while products are not loaded yet or when no product matches the id.
        return productsState.products?.firstOrNull { it.productId == getProductId() }
    }

    private fun getEventId(): Int {
        // The event id must be set before loadData runs in onAttach, or the !! throws.
        return eventDetailsState.eventId!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the toolbar's home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            rootActivity.onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Runs before any view exists; it only emits fetch actions, and the results arrive through
        // the products subscription made in onStart.
        loadData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(
            R.layout.a_event_details_f_product_details,
            container,
            false
        )
        // Must run before onStart, because updateView uses the lateinit productDetailsView.
        bindView(root)
        return root
    }

    override fun onStart() {
        super.onStart()
        // The subscription lasts only from onStart to onStop, so the view is not updated while the
        // fragment is stopped.
        productsState.subscribe(::updateView)
        // The product id is sent as text; a null id becomes the string "null".
        ActionDispatcher.emit(AnalyticsAction.TRACK_EVENT, AnalyticEvent("Load", getProductId().toString(), "ProductDetail", detail("ProductDetail", "ProductID", getProductId().toString()), null, "ProductList", null))
        hideSearch()
        // Draws the current state right away instead of waiting for the next products change.
        updateView()
    }

    override fun onStop() {
        super.onStop()
        productsState.unsubscribe(::updateView)
    }

    private fun bindView(root: View) {
        rootActivity.toolbar.title = getString(R.string.product_details_title)
        productDetailsView = root.findViewById(R.id.a_event_details_f_product_details_view)
        productDetailsView.bindView()
    }

    /**
     * The key is ignored, and its null default lets this run both as a subscriber and as a direct
     * call; selectedProduct may be null.
     */
    fun updateView(key: IStateKey? = null) {
        productDetailsView.applyProps(ProductDetailsViewProps(
            selectedProduct = getSelectedProduct(),
            onExhibitorNameClicked = {
                navigateToExhibitorDetails()
            },
            onLocationClicked = {
                navigateToMapDetails()
            }
        ))
    }

    private fun loadData() {
        // Each fetch runs only when its state is null, so an empty list counts as loaded and is
        // not fetched again.
        if (productsState.products == null) {
            ActionDispatcher.emit(ProductAction.OBTAIN_PRODUCTS, getEventId())
        }

        if (exhibitorsState.exhibitors == null) {
            ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS, getEventId())
        }

        if (mapState.mapObjects == null) {
            ActionDispatcher.emit(MapAction.OBTAIN_MAP_OBJECTS, getEventId())
        }
    }

    private fun navigateToMapDetails() {
        // The exhibitor is found through the product's boothId; if none is found, the map id and
        // marker are left out.
        val exhibitor = ExhibitorsHelper.getExhibitor(getSelectedProduct()?.boothId, exhibitorsState.exhibitors)
        val locationMarkerCoords = getLocationMarkerCoords(exhibitor?.id, exhibitor?.mapId)

        val bundle = bundleOf(MapDetailsFragment.BundleKey.MapId.key to exhibitor?.mapId)
        // The marker position is added only when it can be found; otherwise the map opens with
        // just the map id.
        if (locationMarkerCoords != null) {
            bundle.putFloat(MapDetailsFragment.BundleKey.LocationMarkerX.key, locationMarkerCoords.x)
            bundle.putFloat(MapDetailsFragment.BundleKey.LocationMarkerY.key, locationMarkerCoords.y)
        }

        rootActivity.activatePage(R.id.a_event_details_nav_map_details, bundle)
    }

    private fun getLocationMarkerCoords(exhibitorId: Int?, mapId: Int?): Point<Float>? {
        // Without an exhibitor there is no marker to place.
        if (exhibitorId == null) {
            return null
        }

        // Map objects that are not loaded yet are passed as an empty list, so the helper always
        // gets a list.
        val mapObjects = mapState.mapObjects ?: listOf()
        return ExhibitorsHelper.getLocationMarkerCoords(exhibitorId, mapId, mapObjects)
    }

    private fun navigateToExhibitorDetails() {
        // The product's exhibitor id is passed (its boothId is the booth, not the exhibitor).
        val exibitorId = getSelectedProduct()?.exhibitorId
        // The referrer and product id tell the exhibitor page that it was opened from this
        // product.
        val bundle = bundleOf(
            ExhibitorDetailsFragment.BundleKey.ExhibitorId.key to exibitorId,
            ExhibitorDetailsFragment.BundleKey.Referrer.key to ReferrerType.Product.referrer,
            ExhibitorDetailsFragment.BundleKey.ProductId.key to getProductId()
        )

        rootActivity.activatePage(R.id.a_event_details_nav_exhibitor_details, bundle)
    }
}
