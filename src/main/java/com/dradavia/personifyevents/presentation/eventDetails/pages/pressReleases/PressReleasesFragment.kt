/*
 * Shows the event's press release list page: it reads the shared press-release and navigation
 * states from the store, asks for press releases only when none are loaded yet, and renders them
 * through PressReleasesView, filtered by the current search query. Search text is dispatched
 * synchronously as SET_SEARCH_QUERY. The page re-renders whenever the press-release state notifies
 * it, but only between onStart and onStop. Tapping an item opens the details page with that item's
 * id, and scrolling hides the search keyboard. onCreateView must run before onStart, because
 * updateView uses the view bound there.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.pressReleases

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
import com.dradavia.personifyevents.business.eventDetails.pressReleases.PressReleasesAction
import com.dradavia.personifyevents.business.eventDetails.pressReleases.PressReleasesState
import com.dradavia.personifyevents.database.eventData.pressReleases.PressReleaseItem
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.pressReleaseDetails.PressReleaseDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.pressReleases.view.PressReleasesView
import com.dradavia.personifyevents.presentation.eventDetails.pages.pressReleases.view.PressReleasesViewProps
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance


class PressReleasesFragment : EventDetailsBaseFragment() {

    private lateinit var pressReleasesView : PressReleasesView
    private val store = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>()
    /**
     * Both states are looked up by class when the fragment is constructed. A missing reducer
     * throws, and the cast assumes the reducer holds exactly that state type.
     */
    private val pressReleasesState = (store.reducers[PressReleasesState::class]?.obtainState() ?: throw Exception("can't find state")) as PressReleasesState
    private val navigationState = (store.reducers[NavigationState::class]?.obtainState() ?: throw Exception("can't find state")) as NavigationState

    /**
     * The value is -1 only when arguments is null. A Bundle without the NavId key makes getInt
     * return 0 instead.
     */
    private val navId: Int
    get() = arguments?.getInt(EventDetailsActivity.BundleKey.NavId.key) ?: -1

    /**
     * These are argument keys a caller can set to open the page with a search already applied.
     */
    enum class BundleKey(val key: String) {
        PressReleaseSearchQuery("PressReleaseSearchQuery")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadData()

        // The preset query is dispatched with emitSync in onAttach, before any view exists, so the
        // state already holds it when onStart first renders.
        if (arguments?.containsKey(BundleKey.PressReleaseSearchQuery.key) == true) {
            // If the key is present but its value is null, the search uses an empty string, which
            // clears any earlier query.
            search(arguments?.getString(BundleKey.PressReleaseSearchQuery.key) ?: "")
        }
    }

    override fun onStart() {
        super.onStart()
        // The current state is drawn right away and the page then subscribes. onStop removes the
        // subscription, so updates only reach a started fragment.
        updateView()
        setupSearch()
        pressReleasesState.subscribe(this::updateView)
    }

    override fun onStop() {
        super.onStop()
        pressReleasesState.unsubscribe(this::updateView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val layout = inflater.inflate(R.layout.a_event_details_f_press_releases, container, false)!!

        bindView(layout)

        return layout
    }

    private fun bindView(view: View) {
        // PressReleasesView.bindView sets up its list and empty state, so it must run before the
        // first applyProps in updateView.
        pressReleasesView = view.findViewById(R.id.a_event_details_f_press_release_view)
        pressReleasesView.bindView()
    }

    private fun loadData() {
        // Only a null list starts a fetch. An empty list counts as loaded, so coming back to the
        // page does not fetch again.
        if (pressReleasesState.pressReleases == null) {
            ActionDispatcher.emit(PressReleasesAction.OBTAIN_PRESS_RELEASES)
        }
    }

    /**
     * The key comes from the state subscription and is ignored. Every change re-renders the whole
     * page, including the toolbar title.
     */
    @Suppress("UNUSED_PARAMETER")
    internal fun updateView(key : IStateKey? = null) {
        setupToolBar()

        // The raw query is passed along with the filtered list, so the view can tell an empty
        // event apart from a search with no matches.
        pressReleasesView.applyProps(
                PressReleasesViewProps(
                        PressReleasesViewHelper.filterPressReleases(pressReleasesState.pressReleases, pressReleasesState.searchQuery),
                        pressReleasesState.searchQuery,
                        this::navigateToPressReleaseDetails,
                        this::onViewScroll
                )
        )
    }

    private fun setupSearch() {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting only closes the keyboard, because filtering already happens on every text
            // change.
            override fun onQueryTextSubmit(query: String?): Boolean {
                hideSearchKeyboard()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Null and empty text both dispatch an empty query, which the view treats as no
                // search.
                if (newText.isNullOrEmpty()) {
                    search("")
                } else {
                    search(newText)
                }
                return true
            }
        })

        // The stored query is handed to the base class setup along with the listener.
        super.setupSearch(pressReleasesState.searchQuery)
    }

    private fun search(query: String) {
        // Because emitSync is used, the state holds the new query by the time this returns.
        ActionDispatcher.emitSync(PressReleasesAction.SET_SEARCH_QUERY, query)
    }

    internal fun navigateToPressReleaseDetails(item : PressReleaseItem) {
        // Only the press release id goes into the bundle, under the details fragment's own key.
        val bundle = bundleOf(
                PressReleaseDetailsFragment.BundleKey.PressReleaseId.key to item.pressReleaseId
        )

        rootActivity.activatePage(R.id.a_event_details_nav_press_releases_details, bundle)
    }

    internal fun onViewScroll() {
        hideSearchKeyboard()
    }

    private fun setupToolBar() {
        // The title comes from the navigation page that matches navId. A null pages list is
        // treated as empty.
        rootActivity.toolbar.title = NavigationHelper.getPageNavName(navId, navigationState.pages ?: emptyList())
    }
}
