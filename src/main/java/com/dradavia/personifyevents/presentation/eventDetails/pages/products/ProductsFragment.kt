/*
 * Shows an event's product list, filtered by the search query held in the shared ProductsState.
 * onAttach requests products if none are loaded and applies any query passed in the arguments.
 * onStart renders once, wires the search box, sends a load analytics event and subscribes
 * updateView to the state; onStop unsubscribes it. Each render filters the state's products with
 * ProductsViewHelper and pushes fresh props into ProductsView. Typed text goes back into the state
 * as SET_SEARCH_QUERY, and tapping a product opens the details page with its productId.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.products

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.analytics.AnalyticsAction
import com.dradavia.personifyevents.business.eventDetails.products.ProductAction
import com.dradavia.personifyevents.business.eventDetails.products.ProductsState
import com.dradavia.personifyevents.database.eventData.products.ProductItem
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.productDetails.ProductDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.products.view.ProductsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.products.view.ProductsViewProps
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance

class ProductsFragment: EventDetailsBaseFragment() {

    /**
     * The store is resolved while the fragment is being constructed, so ServiceLocatorHolder.serviceLocator must
     * already be set when the fragment is created.
     */
    private val store = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>()
    /**
     * Throws if no reducer is registered for ProductsState, and the cast throws if the registered
     * state has another type; either way the fragment cannot be constructed.
     */
    private val productsState = (this.store.reducers[ProductsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as ProductsState

    private lateinit var productsView: ProductsView

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Runs before onCreateView, so it only dispatches and never touches productsView.
        loadData()

        // arguments may be null, so the comparison with true treats a missing bundle like a
        // missing key; a key with a null string clears the query.
        if (arguments?.containsKey(ProductsFragment.BundleKey.ProductsSearchQuery.key) == true) {
            search(arguments?.getString(ProductsFragment.BundleKey.ProductsSearchQuery.key) ?: "")
        }
    }

    override fun onStart() {
        super.onStart()
        // Draws the current state before subscribing, so data already in the store shows without
        // waiting for a change notification.
        this.updateView()

        setupSearch()

        sendAnalytics()

        // The subscription is made only here, after onCreateView has bound productsView, so
        // updateView cannot run while the lateinit field is unset; onStop removes it with the same
        // member reference.
        this.productsState.subscribe(this::updateView)
    }

    private fun sendAnalytics() {
        ActionDispatcher.emit(
            AnalyticsAction.TRACK_EVENT,
            AnalyticEvent("Load", null, "ProductList", "ProductList", null, "Dashboard")
        )
    }

    override fun onStop() {
        super.onStop()
        this.productsState.unsubscribe(this::updateView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.a_event_details_f_products, container, false)

        this.bindView(root)

        return root
    }

    private fun bindView(root: View) {
        this.productsView = root.findViewById(R.id.a_event_details_f_products_view)
        this.productsView.bindView()
    }

    private fun loadData() {
        // Only a null list triggers a fetch; an empty list counts as loaded and is not requested
        // again.
        if (this.productsState.products == null) {
            ActionDispatcher.emit(ProductAction.OBTAIN_PRODUCTS)
        }
    }

    /**
     * The key argument is ignored and defaults to null, so this serves both as a state listener
     * and as a direct call; every call rebuilds the props from scratch.
     */
    fun updateView(key: IStateKey? = null) {

        this.productsView.applyProps(ProductsViewProps(
            products = ProductsViewHelper.filterProducts(this.productsState.products, this.productsState.searchQuery),
            query = this.productsState.searchQuery,
            onProductClick = { this.navigateToProductDetails(it) },
            onScroll = { this.onViewScroll() }
        ))
    }

    private fun setupSearch() {
        searchView.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {

                // Null and empty text both become "", so the stored query is never null.
                if (newText.isNullOrEmpty()) {
                    search("")
                } else {
                    search(newText)
                }

                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {

                // Submitting adds nothing to the query, which every keystroke has already set; it
                // only hides the keyboard.
                hideSearchKeyboard()
                return true
            }
        })

        // Passes the query already in the state to the base setup.
        super.setupSearch(this.productsState.searchQuery)
    }

    private fun search(query: String) {
        // Dispatched with emitSync, unlike the emit calls used for loading products and analytics.
        ActionDispatcher.emitSync(ProductAction.SET_SEARCH_QUERY, query)
    }

    fun navigateToProductDetails(product: ProductItem) {

        // The key name comes from ProductDetailsFragment.BundleKey, so the sender and the receiver
        // share one constant.
        val args = bundleOf(
            ProductDetailsFragment.BundleKey.ProductId.key to product.productId
        )

        rootActivity.activatePage(R.id.a_event_details_nav_product_details, args)
    }

    fun onViewScroll() {
        this.hideSearchKeyboard()
    }

    /**
     * Bundle keys this page reads; ProductsSearchQuery sets an initial search in onAttach.
     */
    enum class BundleKey(val key: String) {
        ProductsSearchQuery("ProductsSearchQuery")
    }
}
