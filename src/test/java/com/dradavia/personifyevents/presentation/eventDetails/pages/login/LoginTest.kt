/*
 * Exercises the event's login flows — email, badge, forgot password, logout and identity-provider
 * login — and how a required login changes the drawer menu, toolbar title and search icon.
 * loginState and prefs are getters, so every assertion reads the Store's current LoginState and
 * the shared preferences entry keyed by the event id as text. The small activity helpers fill text
 * components and press buttons. A failed attempt is checked with assertAlertShown, which dismisses
 * the dialog, so the next attempt in the same test starts with no alert showing.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.login

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.viewpager.widget.ViewPager
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.idpLogin.IdpLoginDetails
import com.dradavia.personifyevents.business.eventDetails.idpLogin.IdpLoginAction
import com.dradavia.personifyevents.business.eventDetails.login.LoginState
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.IDradaviaSharedPreference
import com.dradavia.personifyevents.utils.TextInputComponent
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Store
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.generic.instance
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.event

class LoginTest : AppTest() {
    /**
     * Resolved again on each read; the !! on the locator and on the reducer lookup fail the test
     * if either is missing, and the cast assumes that reducer's state is a LoginState.
     */
    private val loginState get() = ServiceLocatorHolder.serviceLocator!!.instance<Store>().reducers[LoginState::class]!!.obtainState() as LoginState
    private val prefs get() = ServiceLocatorHolder.serviceLocator!!.instance<IDradaviaSharedPreference>()

    private fun EventDetailsActivity.type(id: Int, text: String) {
        // Sets the component's text directly, without key events.
        findViewById<TextInputComponent>(id).text = text
    }

    /**
     * Returns performClick's Boolean, which the tests ignore.
     */
    private fun EventDetailsActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun EventDetailsActivity.emailLogin(email: String, password: String) {
        type(R.id.loginEmail, email)
        type(R.id.loginPassword, password)
        click(R.id.loginEmailButton)
    }

    /** Waits for the error alert, checks it and closes it. */
    private fun assertAlertShown() {
        // getLatestDialog can be null before any dialog exists; ?. with == true keeps the
        // condition false until one is showing.
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // After dismissal the latest dialog is no longer showing, so a later call's settle
        // condition holds only once a new dialog appears.
        ShadowDialog.getLatestDialog().dismiss()
    }

    /**
     * Event 7001 already opens on the login page, so the navigation is taken only when the event
     * starts elsewhere.
     */
    private fun loginPage(eventId: Int = 6528) = openEvent(eventId).also {
        if (currentPage(it) !is AllLoginFragment) open(it, R.id.a_event_details_nav_login)
    }

    @Test
    fun emailLoginFailsThenSucceeds() {
        val activity = loginPage()
        activity.emailLogin("ana.costa@example.com", "wrong")
        assertAlertShown()
        // The progress bar must be GONE again after the failure, not left spinning behind the
        // alert.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loginProgressBar).visibility)

        activity.emailLogin("ana.costa@example.com", "expo2027")
        settle { currentPage(activity) !is AllLoginFragment }
        assertEquals("Ana", loginState.attendee?.firstName)
        // The event's preference entry, keyed "6528", must hold text containing the attendee's
        // last name.
        assertTrue(prefs.getSharedPref("6528")!!.contains("Costa"))
    }

    @Test
    fun badgeLoginFailsThenSucceeds() {
        val activity = loginPage()
        activity.type(R.id.loginBadge, "B-9999")
        activity.click(R.id.loginBadgeButton)
        assertAlertShown()

        activity.type(R.id.loginBadge, "B-1002")
        activity.click(R.id.loginBadgeButton)
        settle { currentPage(activity) !is AllLoginFragment }
        assertEquals("Weber", loginState.attendee?.lastName)
    }

    @Test
    fun requiredLoginGatesTheDrawer() {
        // Event 7001 requires login: it opens on the login page with an empty drawer menu, a
        // "Login" title and no search icon.
        val activity = openEvent(7001)
        assertTrue(currentPage(activity) is AllLoginFragment)
        assertEquals(0, activity.navView.menu.size())
        assertEquals("Login", activity.toolbar.title)
        assertEquals(View.GONE, activity.searchIcon.visibility)

        activity.emailLogin("jonas.weber@example.com", "harbour5")
        settle { currentPage(activity) !is AllLoginFragment }
        assertTrue(activity.navView.menu.size() > 0)
    }

    @Test
    fun forgotPassword() {
        val activity = loginPage()
        activity.click(R.id.loginForgotPassword)
        settle { currentPage(activity) is ForgotPasswordFragment }
        assertEquals(View.GONE, activity.searchIcon.visibility)
        // A lambda, so each call counts the forgot-password requests received so far.
        val requests = { server.received.count { it.first == "POST /login/forgot-password" } }

        activity.click(R.id.retrieveButton)
        // No condition is given, so 300 is the only limit; the count of 0 shows an empty field
        // never reaches the server.
        settle(300)
        assertEquals(0, requests())

        activity.type(R.id.email, "not-an-address")
        activity.click(R.id.retrieveButton)
        assertEquals("Please enter a valid email address", activity.findViewById<TextView>(R.id.u_text_input_error).text.toString())

        activity.type(R.id.email, "nobody@example.com")
        activity.click(R.id.retrieveButton)
        assertAlertShown()
        assertEquals(1, requests())

        activity.type(R.id.email, "ana.costa@example.com")
        activity.click(R.id.retrieveButton)
        settle { currentPage(activity) !is ForgotPasswordFragment }
        // Success shows a toast and returns to the login page rather than staying on the form.
        assertEquals("Your password has been sent to your email", ShadowToast.getTextOfLatestToast())
        assertTrue(currentPage(activity) is AllLoginFragment)
    }

    @Test
    fun logoutReturnsToTheLoginPage() {
        val activity = openEvent(7001)
        activity.emailLogin("jonas.weber@example.com", "harbour5")
        settle { currentPage(activity) !is AllLoginFragment }
        open(activity, R.id.a_event_details_nav_logout)
        assertEquals("Jonas Weber", activity.findViewById<TextView>(R.id.userName).text.toString())
        assertEquals(View.GONE, activity.searchIcon.visibility)

        activity.click(R.id.logoutButton)
        settle { currentPage(activity) is AllLoginFragment }
        // Logout must remove the event's preference entry, clear the attendee and empty the drawer
        // menu again.
        assertFalse(prefs.contains("7001"))
        assertNull(loginState.attendee)
        assertEquals(0, activity.navView.menu.size())
    }

    @Test
    fun identityProviderLoginYieldsTheAttendee() {
        openEvent()
        // The action is emitted directly, with no login page involved; the resulting state carries
        // attendee 1001 and a preference entry for event 6528.
        ActionDispatcher.emit(IdpLoginAction.START_IDP_LOGIN, IdpLoginDetails("ana.costa@example.com", "expo2027"))
        settle { loginState.attendee != null }
        assertEquals(1001, loginState.attendee?.attendeeId)
        assertTrue(prefs.contains("6528"))
    }

    @Test
    fun theChosenTabIsKeptWhenThePageComesBack() {
        val activity = loginPage()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        // Selects the second tab, leaves for another page and comes back; on return the tab layout
        // and the view pager must both be at index 1.
        tabs.getTabAt(1)!!.select()
        open(activity, R.id.a_event_details_nav_speakers)
        activity.onBackPressed()
        settle { currentPage(activity) is AllLoginFragment }

        assertEquals(2, tabs.tabCount)
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals(1, activity.findViewById<ViewPager>(R.id.a_event_details_f_all_login_view_pager).currentItem)
    }

    @Test
    fun forgotPasswordButtonTextShowsWithoutEventColours() {
        // The theme and title colours are removed from the server's event JSON before the event
        // opens; a text colour of 0 would be fully transparent ARGB.
        server.event(7001)!!.getAsJsonObject("event").apply { remove("themeColor"); remove("titleColor") }
        val activity = openEvent(7001)
        activity.click(R.id.loginForgotPassword)
        settle { currentPage(activity) is ForgotPasswordFragment }
        assertNotEquals(0, activity.findViewById<AppCompatButton>(R.id.retrieveButton).currentTextColor)
    }
}
