/*
 * Runs one event's screen: a toolbar, a side drawer of the event's pages and a navigation host
 * showing the current page. onCreate wires the drawer toggle and a destination listener. It then
 * emits the actions that copy the event database, set up the event, load its detail and subscribe
 * to its notifications, and subscribes to the event and navigation states. updateView reacts by
 * key: the event key recolours the bars, the detail key fills the header subtitle, and the pages
 * key either replaces the loading page or refills the drawer. Pages call the public methods to
 * navigate and to show or hide the drawer and header.
 */
package com.dradavia.personifyevents.presentation.eventDetails

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.navigation.NavigationView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.application.AppAction
import com.dradavia.personifyevents.business.appSettings.AppSettingsAction
import com.dradavia.personifyevents.business.eventDetail.EventDetailAction
import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.EventDetailsStateKey
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationAction
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationHelper
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationState
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationStateKey
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.IDradaviaSharedPreference
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance

/** Hosts every page of one event in a navigation graph, with the drawer of the event's pages. */
class EventDetailsActivity : AppCompatActivity() {
    /**
     * Resolved from the service locator when the activity is constructed; the !! throws if no
     * locator has been set.
     */
    private val store: Store = ServiceLocatorHolder.serviceLocator!!.instance()
    /**
     * Each state is read once at construction; if the store has no such reducer, casting the null
     * throws.
     */
    private val eventDetailsState = store.reducers[EventDetailsState::class]?.obtainState() as EventDetailsState
    private val navigationState = store.reducers[NavigationState::class]?.obtainState() as NavigationState
    private val sharedPreference: IDradaviaSharedPreference = ServiceLocatorHolder.serviceLocator!!.instance()

    lateinit var toolbar: Toolbar
    lateinit var searchIcon: View
    lateinit var navView: NavigationView
    lateinit var navController: NavController
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerToggle: ActionBarDrawerToggle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_event_details)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        searchIcon = findViewById(R.id.search_icon)
        navView = findViewById(R.id.nav_view)
        drawerLayout = findViewById(R.id.drawer_layout)
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

        drawerToggle = ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close)
        drawerLayout.addDrawerListener(drawerToggle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Called after the up button is enabled, so the toggle's icon matches the drawer's current
        // open or closed state.
        drawerToggle.syncState()

        // A drawer page (opened with its drawer id) shows the drawer button and the drawer's name, also
        // after Back; pages that name themselves set theirs as they build their views.
        navController.addOnDestinationChangedListener { _, _, arguments ->
            searchIcon.visibility = View.VISIBLE
            // -1 stands for a page opened without a drawer id, either with no arguments or with no
            // NavId key.
            val navId = arguments?.getInt(BundleKey.NavId.key, -1) ?: -1
            drawerToggle.isDrawerIndicatorEnabled = navId != -1
            NavigationHelper.getPageNavName(navId, navigationState.pages ?: emptyList())?.let { toolbar.title = it }
        }

        navView.setNavigationItemSelectedListener { item ->
            openDrawerPage(item.itemId)
            // Returning true tells the drawer the tap was handled and marks the item as selected.
            true
        }

        // -1 when the intent has no id; the actions below are still emitted with it.
        val eventId = intent.getIntExtra(EXTRA_EVENT_ID, -1)
        ActionDispatcher.emit(AppAction.COPY_EVENT_DATABASE, eventId)
        ActionDispatcher.emit(EventDetailsAction.SETUP_EVENT, eventId)
        ActionDispatcher.emit(EventDetailAction.EVENT_DETAIL_OBTAIN, eventId)
        ActionDispatcher.emit(EventDetailsAction.SUBSCRIBE_TO_NOTIFICATIONS, eventId)

        eventDetailsState.subscribe(::updateView)
        navigationState.subscribe(::updateView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Kotlin makes bound references to the same function on the same activity equal, so these
        // name the listeners subscribed in onCreate.
        eventDetailsState.unsubscribe(::updateView)
        navigationState.unsubscribe(::updateView)
        // Leaving the event ends its sync and its push topic, and it is no longer reopened at start.
        if (isFinishing) {
            ActionDispatcher.emit(EventDetailsAction.CLEAN_EVENT_CONTEXT)
            ActionDispatcher.emit(EventDetailsAction.UNSUBSCRIBE_FROM_NOTIFICATIONS)
            ActionDispatcher.emit(AppSettingsAction.REMOVE_SELECTED_EVENT)
        }
    }

    /**
     * A null or unhandled key matches no branch and changes nothing.
     */
    private fun updateView(key: IStateKey? = null) {
        when (key) {
            EventDetailsStateKey.EVENT -> applyCustomization()
            EventDetailsStateKey.EVENT_DETAIL -> {
                // Location and date are joined by a comma with nulls skipped: a location "Hall A"
                // with no date gives "Hall A", and neither gives empty text.
                navView.getHeaderView(0).findViewById<TextView>(R.id.nav_header_subtitle).text =
                    listOfNotNull(eventDetailsState.eventDetail?.location, eventDetailsState.eventDetail?.date).joinToString(", ")
            }
            // Later page lists refill the drawer, except while the event waits for its login, when
            // the drawer stays as setDefaultPage cleared it.
            NavigationStateKey.PAGES -> {
                // The event's first pages replace the loading page with the default page.
                if (navController.currentDestination?.id == R.id.a_event_details_nav_loading) setDefaultPage()
                else if (!isLoginGated()) fillDrawer()
            }
        }
    }

    /**
     * The theme colour tints the toolbar and the drawer header together. A null theme or title
     * colour keeps the current colour, while the header title is set every time.
     */
    private fun applyCustomization() {
        val customization = eventDetailsState.customization
        customization.themeColor?.let {
            toolbar.setBackgroundColor(it)
            navView.getHeaderView(0).setBackgroundColor(it)
        }
        customization.titleColor?.let { toolbar.setTitleTextColor(it) }
        navView.getHeaderView(0).findViewById<TextView>(R.id.nav_header_title).text = eventDetailsState.eventName
    }

    /**
     * Each item's id is the page id, which openDrawerPage looks up on a tap, and its order is the
     * page's list index. Pages whose type has no destination are left out.
     */
    private fun fillDrawer() {
        navView.menu.clear()
        navigationState.pages?.forEachIndexed { index, page ->
            if (NavigationHelper.getDestination(page.type) != null) navView.menu.add(0, page.id, index, page.name)
        }
    }

    /** An event that requires login shows only the login page until a login is stored for it. */
    private fun isLoginGated(): Boolean =
        eventDetailsState.requireLogin && !sharedPreference.contains(eventDetailsState.eventId.toString())

    /**
     * Unknown page ids and types without a destination do nothing. Otherwise the page id is stored
     * in navigation state with emitSync before navigating. It is also passed as the NavId
     * argument, which the destination listener reads for the drawer button and title.
     */
    private fun openDrawerPage(pageId: Int) {
        val page = navigationState.pages?.firstOrNull { it.id == pageId } ?: return
        val destination = NavigationHelper.getDestination(page.type) ?: return
        ActionDispatcher.emitSync(NavigationAction.SET_CURRENT_NAV_ID, page.id)
        activatePage(destination, bundleOf(BundleKey.NavId.key to page.id))
        drawerLayout.closeDrawer(GravityCompat.START)
    }

    fun activatePage(navId: Int, bundle: Bundle? = null) {
        navController.navigate(navId, bundle)
    }

    /**
     * Opens the destination without arguments, so the destination listener turns off the drawer
     * button there.
     */
    fun activateForgotPassword(navId: Int) {
        activatePage(navId)
    }

    /** Opens the event's default drawer page, or the login page while login is required. */
    fun setDefaultPage() {
        val pages = navigationState.pages ?: emptyList()
        if (isLoginGated()) {
            navView.menu.clear()
            // The login page gets the NavId of the first page typed "Login" when there is one,
            // which keeps the drawer button and that page's name. With none, it gets no arguments.
            activatePage(R.id.a_event_details_nav_login, pages.firstOrNull { it.type == "Login" }?.let { bundleOf(BundleKey.NavId.key to it.id) })
            return
        }
        fillDrawer()
        // The page flagged as default wins; failing that, the first page with a known destination;
        // with neither, nothing opens.
        val page = pages.firstOrNull { it.isDefault } ?: pages.firstOrNull { NavigationHelper.getDestination(it.type) != null }
        if (page != null) openDrawerPage(page.id)
    }

    /** Each page calls this as it starts: the shared bars are reset for it. */
    fun onPageActivated() {
        // Undoes a hideNavHeader left behind by the page before.
        navView.getHeaderView(0).visibility = View.VISIBLE
    }

    fun hideNavHeader() {
        navView.getHeaderView(0).visibility = View.GONE
    }

    /**
     * Locks the drawer shut and hides its button; showDrawer undoes both.
     */
    fun hideDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerToggle.isDrawerIndicatorEnabled = false
    }

    fun showDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        drawerToggle.isDrawerIndicatorEnabled = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Pages that are not drawer roots handle Up themselves (or fall back to onSupportNavigateUp).
        if (drawerToggle.isDrawerIndicatorEnabled && drawerToggle.onOptionsItemSelected(item)) return true
        return super.onOptionsItemSelected(item)
    }

    /** Back from the event's first page leaves the event instead of showing the loading page. */
    override fun onBackPressed() {
        // Only the entry directly below the current page is checked; from deeper pages Back pops
        // as usual.
        if (navController.previousBackStackEntry?.destination?.id == R.id.a_event_details_nav_loading) finish()
        else super.onBackPressed()
    }

    /**
     * Up first pops the navigation graph and falls back to the activity's own handling when that
     * does nothing.
     */
    override fun onSupportNavigateUp(): Boolean = navController.navigateUp() || super.onSupportNavigateUp()

    /**
     * Argument keys shared with the pages; NavId carries a drawer page's id.
     */
    enum class BundleKey(val key: String) {
        NavId("NavId")
    }

    companion object {
        const val EXTRA_EVENT_ID = "eventId"
    }
}
