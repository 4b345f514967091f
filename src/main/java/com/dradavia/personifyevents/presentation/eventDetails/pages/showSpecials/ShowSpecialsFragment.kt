/*
 * Shows the event's show specials list, filtered by a search query that lives in the shared redux
 * store. On attach it requests the specials if none are loaded and applies any query passed in the
 * arguments. On start it renders, wires the search box and subscribes to state changes, and on
 * stop it unsubscribes. Each render filters the stored list by the stored query and gives the view
 * callbacks for opening a special's details and for scrolling. Search input is written back to the
 * store, and the subscription then drives the next render.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecials

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationHelper
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationState
import com.dradavia.personifyevents.business.eventDetails.showSpecials.ShowSpecialsAction
import com.dradavia.personifyevents.business.eventDetails.showSpecials.ShowSpecialsState
import com.dradavia.personifyevents.database.eventData.showSpecials.ShowSpecialItem
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecials.view.ShowSpecialsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecials.view.ShowSpecialsViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecialsDetails.ShowSpecialDetailsFragment
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance

class ShowSpecialsFragment : EventDetailsBaseFragment() {

    enum class BundleKey (val key: String) {
        ShowSpecialSearchQuery("ShowSpecialSearchQuery")
    }

    private lateinit var showSpecialsView: ShowSpecialsView

    private val store = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>()
    /**
     * Both states are read once, when the fragment is constructed; if the store has no reducer
     * registered for either class, construction throws.
     */
    private val showSpecialsState: ShowSpecialsState = (store.reducers[ShowSpecialsState::class]?.obtainState() ?: throw Exception("can't find state")) as ShowSpecialsState
    private val navigationState: NavigationState = (store.reducers[NavigationState::class]?.obtainState() ?: throw Exception("can't find state")) as NavigationState

    private fun getNavId(): Int {
        // Falls back to -1 only when there are no arguments at all; with arguments present but no
        // nav id, Bundle.getInt returns 0.
        return arguments?.getInt(EventDetailsActivity.BundleKey.NavId.key) ?: -1
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadData()

        // A search runs only when the key is present, so an absent key leaves the stored query as
        // it is; a null value becomes an empty query.
        if(arguments?.containsKey(BundleKey.ShowSpecialSearchQuery.key) == true) {
            search(arguments?.getString(BundleKey.ShowSpecialSearchQuery.key) ?: "")
        }
    }

    override fun onStart() {
        super.onStart()
        updateView()
        setupSearch()
        // The initial search from onAttach happens before this subscription exists, so the direct
        // updateView call above is what shows it.
        showSpecialsState.subscribe(::updateView)
    }

    override fun onStop() {
        super.onStop()
        showSpecialsState.unsubscribe(::updateView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.a_event_details_f_show_specials, container, false)
        bindView(view)
        return view
    }

    private fun bindView(root: View) {
        showSpecialsView = root.findViewById(R.id.a_event_details_f_show_special_view)
        showSpecialsView.bindView()
    }

    private fun loadData() {
        // Fetches only when nothing is loaded, so reattaching reuses specials already in the
        // store.
        if(showSpecialsState.showSpecials == null) {
            ActionDispatcher.emit(ShowSpecialsAction.OBTAIN_SHOW_SPECIALS)
        }
    }

    private fun setupSearch() {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {override fun onQueryTextChange(newText: String?): Boolean {
                // A cleared box sends an empty string rather than null, which keeps the stored
                // query non-null.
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
        // The base setup gets the stored query only after the listener above is attached.
        super.setupSearch(showSpecialsState.searchQuery)
    }

    private fun search(query: String) {
        // Uses the synchronous emit, unlike the fetch in loadData; the re-render comes through the
        // state subscription, not from this call.
        ActionDispatcher.emitSync(ShowSpecialsAction.SET_SEARCH_QUERY, query)
    }

    private fun navigateToShowSpecialDetails(showSpecialItem: ShowSpecialItem) {
        // Only the special's id goes into the bundle for the details page.
        val bundle = bundleOf(ShowSpecialDetailsFragment.BundleKey.ShowSpecialId.key to showSpecialItem.showSpecialId)
        rootActivity.activatePage(R.id.a_event_details_nav_show_special_details, bundle)
    }

    private fun onViewScroll() {
        hideSearchKeyboard()
    }

    /**
     * The key is ignored: any state change re-filters the full list and resets the toolbar title.
     */
    private fun updateView(key: IStateKey? = null) {
        setupToolBar()

        showSpecialsView.applyProps(ShowSpecialsViewProps (
            ShowSpecialsViewHelper.filterShowSpecials(showSpecialsState.showSpecials, showSpecialsState.searchQuery),
                showSpecialsState.searchQuery,
                ::navigateToShowSpecialDetails,
                ::onViewScroll
        ))
    }

    private fun setupToolBar() {
        // The title is looked up by nav id in the navigation pages; a missing page list is treated
        // as empty.
        rootActivity.toolbar.title = NavigationHelper.getPageNavName(getNavId(), navigationState.pages ?: listOf())
    }
}
