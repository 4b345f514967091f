/*
 * Shows the event's exhibitors through ExhibitorsView and turns the user's choices into store
 * actions. On attach it asks for the exhibitors and categories that are not yet loaded, and
 * applies any query and filter from its arguments. From onStart to onStop it follows the
 * exhibitors state. Each update requests filter options while none exist, at most once per
 * exhibitor list object. It then gives the view the list narrowed by query and filter, with
 * callbacks that emit filter, sub-filter and search actions or open the detail page.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.FilterAction
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.ExhibitorProps
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.UpdateFilter
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.UpdateNavFilter
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.UpdateSubFilter
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorsHelper
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationHelper
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationState
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view.ExhibitorsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view.ExhibitorsViewProps
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.ReferrerType
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance

/** The event's exhibitors, searchable and filtered by category and sub-category. */
class ExhibitorsFragment : EventDetailsBaseFragment() {
    /** A link opens the list with these: a query, a category, a sub-category. */
    enum class BundleKey(val key: String) {
        ExhibitorsSearchQuery("ExhibitorsSearchQuery"),
        ExhibitorsCategoryId("ExhibitorsCategoryId"),
        ExhibitorsSubCategoryId("ExhibitorsSubCategoryId")
    }

    /**
     * The states are read once at construction; a missing reducer throws here.
     */
    private val store: Store = ServiceLocatorHolder.serviceLocator!!.instance()
    private val exhibitorsState = (store.reducers[ExhibitorsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as ExhibitorsState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as EventDetailsState
    private val navigationState = (store.reducers[NavigationState::class]?.obtainState()
        ?: throw Exception("can't find state")) as NavigationState

    private lateinit var exhibitorsView: ExhibitorsView
    /** The exhibitor list the offered filters were last asked for. */
    private var filtersAskedFor: List<Exhibitor>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Loading is requested on attach; the results are drawn once onStart calls updateView and
        // subscribes.
        loadData()
        // A link sets the whole choice: its query and filter, "all" for what it leaves out.
        val args = arguments
        // Any one key is enough: a category id of 5 alone gives an empty query and
        // UpdateNavFilter(5, null).
        if (args != null && BundleKey.values().any { args.containsKey(it.key) }) {
            search(args.getString(BundleKey.ExhibitorsSearchQuery.key) ?: "")
            // A value stored as anything but an Int counts as absent.
            ActionDispatcher.emit(
                FilterAction.UPDATE_NAV_FILTERS,
                UpdateNavFilter(args.get(BundleKey.ExhibitorsCategoryId.key) as? Int, args.get(BundleKey.ExhibitorsSubCategoryId.key) as? Int)
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.a_event_details_f_exhibitors, container, false).also {
            exhibitorsView = it.findViewById(R.id.a_event_details_f_exhibitors_view)
            // Bound right after inflation, so the view is ready for applyProps in onStart.
            exhibitorsView.bindView()
        }

    override fun onStart() {
        super.onStart()
        // Missing arguments give -1 and a missing key gives 0. Whenever getPageNavName returns
        // null, the title is the exhibitors string.
        val navId = arguments?.getInt(EventDetailsActivity.BundleKey.NavId.key) ?: -1
        rootActivity.toolbar.title = NavigationHelper.getPageNavName(navId, navigationState.pages ?: emptyList())
            ?: getString(R.string.exhibitors_title)
        // The current state is drawn first; the subscription then redraws on changes until onStop.
        updateView()
        setupSearch()
        exhibitorsState.subscribe(::updateView)
    }

    override fun onStop() {
        super.onStop()
        exhibitorsState.unsubscribe(::updateView)
    }

    private fun loadData() {
        // Each list is requested only while absent. The event id must be set by then, as the !!
        // throws otherwise.
        if (exhibitorsState.exhibitors == null) {
            ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS, eventDetailsState.eventId!!)
        }
        if (exhibitorsState.categories == null) {
            ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITOR_CATEGORIES)
        }
    }

    internal fun updateView(key: IStateKey? = null) {
        val exhibitors = exhibitorsState.exhibitors
        val categories = exhibitorsState.categories
        // Options are requested once both lists exist and no filters do. The identity check
        // against filtersAskedFor stops a repeat request for the same list object while the first
        // is pending, while a newly loaded list object asks again.
        if (exhibitorsState.filters == null && exhibitors != null && categories != null && exhibitors !== filtersAskedFor) {
            filtersAskedFor = exhibitors
            ActionDispatcher.emit(FilterAction.OBTAIN_FILTERS, ExhibitorProps(exhibitors, categories))
        }
        // Callbacks are rebuilt on each update: category and sub-category picks go to the store, a
        // row opens its details, and scrolling hides the search keyboard.
        exhibitorsView.applyProps(
            ExhibitorsViewProps(
                exhibitors = ExhibitorsHelper.filterExhibitors(exhibitors, exhibitorsState.searchQuery, exhibitorsState.filter),
                query = exhibitorsState.searchQuery,
                filters = exhibitorsState.filters ?: emptyList(),
                subFilters = exhibitorsState.subFilters,
                filter = exhibitorsState.filter,
                onSelect = ::navigateToExhibitorDetails,
                onCategorySelected = { ActionDispatcher.emit(FilterAction.UPDATE_FILTERS, UpdateFilter(it)) },
                onSubCategorySelected = ::selectSubCategory,
                onScroll = ::hideSearchKeyboard
            )
        )
    }

    /**
     * Sub-filters are keyed by the current category id. Choosing "all" (null) clears that key, so
     * category 3 with null emits CLEAR_SUB_FILTER_BY_KEY for key 3.
     */
    private fun selectSubCategory(subCategoryId: Int?) {
        val key = exhibitorsState.filter.categoryId
        if (subCategoryId == null) {
            ActionDispatcher.emit(FilterAction.CLEAR_SUB_FILTER_BY_KEY, UpdateSubFilter(key))
        } else {
            ActionDispatcher.emit(FilterAction.UPDATE_SUB_FILTER, UpdateSubFilter(key, subCategoryId))
        }
    }

    private fun setupSearch() {
        // Each text change updates the query. Submit only hides the keyboard, since the list
        // already follows the text, and returning true marks both events handled.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                search(newText ?: "")
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                hideSearchKeyboard()
                return true
            }
        })
        super.setupSearch(exhibitorsState.searchQuery)
    }

    private fun search(query: String) {
        // Sent with emitSync, whereas the filter actions use emit.
        ActionDispatcher.emitSync(ExhibitorsAction.SET_SEARCH_QUERY, query)
    }

    private fun navigateToExhibitorDetails(exhibitor: Exhibitor) {
        // The details page gets the exhibitor id and the Exhibitor referrer but no NavId, so the
        // activity's destination listener turns the drawer button off there.
        rootActivity.activatePage(
            R.id.a_event_details_nav_exhibitor_details,
            bundleOf(
                ExhibitorDetailsFragment.BundleKey.ExhibitorId.key to exhibitor.id,
                ExhibitorDetailsFragment.BundleKey.Referrer.key to ReferrerType.Exhibitor.referrer
            )
        )
    }
}
