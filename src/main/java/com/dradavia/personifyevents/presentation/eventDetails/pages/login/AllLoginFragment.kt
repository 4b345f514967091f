/*
 * Shows the event login screen as a pager holding an email page, a badge page or both, chosen by
 * the event's login type and kept in step with tabs on the activity's shared tab bar. Both
 * EventDetailsState and LoginState come from the redux Store, and updateView is subscribed to them
 * while the fragment is started, so each change pushes fresh props into both login views. Login
 * callbacks dispatch START_LOGIN and show a progress overlay. A stored attendee then moves to the
 * default page, while an error shows a dialog and hides the overlay. The views are created in
 * onCreateView, which is why updateView and setupTabBar can use them from onStart on.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.LoginType
import com.dradavia.personifyevents.business.eventDetails.login.LoginAction
import com.dradavia.personifyevents.business.eventDetails.login.LoginState
import com.dradavia.personifyevents.business.eventDetails.login.LoginStateKey
import com.dradavia.personifyevents.business.eventDetails.login.model.LoginDetails
import com.dradavia.personifyevents.business.eventDetails.message.getMessageForId
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationAction
import com.dradavia.personifyevents.presentation.ViewPagerAdapter
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.login.view.BadgeLoginView
import com.dradavia.personifyevents.presentation.eventDetails.pages.login.view.EmailLoginView
import com.dradavia.personifyevents.presentation.eventDetails.pages.login.view.LoginViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.login.view.User
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.IDradaviaSharedPreference
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance

class AllLoginFragment : EventDetailsBaseFragment() {
    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    private lateinit var emailLoginView: EmailLoginView
    private lateinit var badgeLoginView: BadgeLoginView
    private lateinit var alert: AlertDialog.Builder
    private var alertDialog: AlertDialog? = null
    private lateinit var loginProgressBar: RelativeLayout

    /**
     * Only EMAIL's value is used, as the starting and fallback pager index. When the login type
     * yields a single page, index 0 is whichever page was added, including the badge page.
     */
    enum class LoginTabType(val intValue: Int) {
        EMAIL(0),
        BADGE(1)
    }

    /**
     * Resolved when the fragment object is constructed, so a null service locator fails at
     * creation time.
     */
    private val store: Store = ServiceLocatorHolder.serviceLocator!!.instance()
    /**
     * A missing reducer throws here, and the cast assumes that reducer's obtainState returns this
     * state type.
     */
    private val eventDetailsState: EventDetailsState =
            (store.reducers[EventDetailsState::class]?.obtainState() ?: throw Exception("can't find state")) as EventDetailsState
    private val loginState: LoginState =
            (store.reducers[LoginState::class]?.obtainState() ?: throw Exception("can't find state")) as LoginState
    /**
     * Shared by the pager and tab listeners: each records the new index here before moving the
     * other widget, so both show the same page.
     */
    private var currentTabIndex : Int = LoginTabType.EMAIL.intValue
    /** Added to the activity's tab bar in onStart and removed in onStop. */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    private val sharedPreference: IDradaviaSharedPreference = ServiceLocatorHolder.serviceLocator!!.instance()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_all_login, container, false)
        // The non-null assertion only guards the inflate result; a failed inflate throws inside
        // inflate itself.
        bindView(view!!)
        return view
    }

    private fun bindView(view: View) {
        loginProgressBar = view.findViewById(R.id.loginProgressBar)
        viewPager = view.findViewById(R.id.a_event_details_f_all_login_view_pager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                currentTabIndex = position
                // Mirrors a swipe onto the tab bar; getTabAt returns null for a position with no
                // tab, and the safe call then does nothing.
                tabLayout.getTabAt(currentTabIndex)?.select()
            }
        })
        // The pages are built once per view creation, so a change of login type after that is not
        // reflected until the view is recreated.
        viewPagerAdapter = ViewPagerAdapter(buildPages())
        viewPager.adapter = viewPagerAdapter
        viewPager.currentItem = currentTabIndex

        alert = AlertDialog.Builder(rootActivity)
        // The builder is kept and configured later by initAlert each time an error arrives.
        rootActivity.searchIcon.visibility = View.GONE
    }

    private fun buildPages(): ArrayList<View> {
        val pages = ArrayList<View>()

        emailLoginView = EmailLoginView(requireContext()).apply {
            bindView()
        }
        badgeLoginView = BadgeLoginView(requireContext()).apply {
            bindView()
        }

        // Any other login type adds no pages, which leaves the pager empty; setupTabBar likewise
        // adds no tabs in that case.
        when (eventDetailsState.loginType) {
            LoginType.ALL -> {
                pages.add(emailLoginView)
                pages.add(badgeLoginView)
            }
            LoginType.EMAIL -> {
                pages.add(emailLoginView)
            }
            LoginType.BADGE -> {
                pages.add(badgeLoginView)
            }
            else -> {
            }
        }

        return pages
    }

    override fun onResume() {
        super.onResume()
        // A shared-preferences entry keyed by the event id string is taken as an already stored
        // login for this event.
        val isAttendeeIdAvailableInSharedPreference = sharedPreference
                .contains(eventDetailsState.eventId.toString())
        // The drawer menu and header are hidden only when login is required and nothing is stored,
        // so an unlogged user cannot navigate away through the drawer.
        if (eventDetailsState.requireLogin && !isAttendeeIdAvailableInSharedPreference) {
            rootActivity.navView.menu.clear()
            rootActivity.hideNavHeader()
        }
    }

    override fun onStart() {
        super.onStart()

        // Subscribing here and unsubscribing in onStop limits state callbacks to the time the
        // fragment is visible.
        eventDetailsState.subscribe(::updateView)
        loginState.subscribe(::updateView)

        setupTabBar()
        // The initial call with a null key only renders props; it does not react to a stale
        // attendee or error.
        updateView()
    }

    override fun onStop() {
        super.onStop()

        eventDetailsState.unsubscribe(::updateView)
        loginState.unsubscribe(::updateView)
        tabSelectedListener?.let { tabLayout.removeOnTabSelectedListener(it) }
    }

    /**
     * With a null key only the props refresh runs. ATTENDEE and ERROR first run their side
     * effects, and any other key falls through to the refresh.
     */
    internal fun updateView(key: IStateKey? = null) {
        if (key != null) {
            when (key) {
                LoginStateKey.ATTENDEE -> {
                    loginState.attendee?.let {
                        // Pops the back stack through the loading destination inclusive, then
                        // clears the navigation history and the current id, so back cannot return
                        // to login.
                        rootActivity.navController.popBackStack(R.id.a_event_details_nav_loading, true)
                        ActionDispatcher.emitSync(NavigationAction.REMOVE_ALL_NAV_ID_FROM_HISTORY)
                        ActionDispatcher.emitSync(NavigationAction.SET_CURRENT_NAV_ID, null)
                        rootActivity.setDefaultPage()
                    }
                }
                LoginStateKey.ERROR -> {
                    // The finishing check stops a dialog from being shown on an activity that is
                    // closing.
                    if (loginState.error != null && !rootActivity.isFinishing) {
                        initAlert(loginState.error.toString())
                        alert.show()
                        loginProgressBar.visibility = View.GONE
                    }
                }
            }
        }
        val customization = eventDetailsState.customization
        // The badge view gets a null email callback and the email view gets a null badge callback,
        // so each page can trigger only its own kind of login.
        val loginViewProps = LoginViewProps(
                customization,
                null,
                { badge -> startBadgeLogin(badge.number) },
                ::forgotPassword,
                eventDetailsState.messages ?: emptyList()
        )

        badgeLoginView.applyProps(loginViewProps)

        emailLoginView.applyProps(
                LoginViewProps(
                        customization,
                        ::startEmailLogin,
                        null,
                        ::forgotPassword,
                        eventDetailsState.messages ?: emptyList()
                )
        )
    }

    /**
     * The overlay stays visible until an ERROR update hides it or an ATTENDEE update navigates
     * away.
     */
    private fun startBadgeLogin(badgeNumber: String?) {
        ActionDispatcher.emit(
                LoginAction.START_LOGIN,
                LoginDetails(
                        badgeNumber,
                        null,
                        null,
                        LoginType.BADGE
                )
        )
        loginProgressBar.visibility = View.VISIBLE
    }

    internal fun startEmailLogin(user: User) {
        ActionDispatcher.emit(
                LoginAction.START_LOGIN,
                LoginDetails(
                        null,
                        user.emailId,
                        user.password,
                        LoginType.EMAIL
                )
        )
        loginProgressBar.visibility = View.VISIBLE
    }

    internal fun forgotPassword() {
        rootActivity.activateForgotPassword(
                R.id.a_event_details_forgot_password
        )
    }

    /**
     * Not cancelable, so the dialog closes only through its OK button.
     */
    private fun initAlert(errorMessage:String){
        alert.setMessage(errorMessage)
        alert.setCancelable(false).setPositiveButton("OK") { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        alertDialog = alert.create()
    }

    private fun setupTabBar() {
        tabLayout = rootActivity.findViewById(R.id.tab_layout)
        val messages = eventDetailsState.messages
        // Tabs are added in the same order as buildPages adds pages, which lets a tab position be
        // used directly as the pager index.
        when(eventDetailsState.loginType){
            LoginType.ALL -> {
                tabLayout.tabMode = TabLayout.MODE_FIXED
                tabLayout.addTab(tabLayout.newTab().setText(messages?.getMessageForId(88)))
                tabLayout.addTab(tabLayout.newTab().setText(messages?.getMessageForId(3254)))
            }
            LoginType.EMAIL -> {
                tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
                tabLayout.addTab(tabLayout.newTab().setText(messages?.getMessageForId(88)))
            }
            LoginType.BADGE -> {
                tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
                tabLayout.addTab(tabLayout.newTab().setText(messages?.getMessageForId(3254)))
            }
            else -> {
            }
        }

        // The listener is stored in tabSelectedListener, so onStop can remove this exact instance
        // from the shared tab bar.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to index 0.
                currentTabIndex = tab?.position ?: LoginTabType.EMAIL.intValue
                viewPager.currentItem = currentTabIndex
            }

        }.also { tabSelectedListener = it })
        // Re-selects the remembered index after a restart, so the tab bar matches the page the
        // pager still shows.
        tabLayout.getTabAt(currentTabIndex)?.select()
        tabLayout.visibility = View.VISIBLE
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard so that it does not stay open after the fragment is paused.
        hideSearchKeyboard()
    }
}
