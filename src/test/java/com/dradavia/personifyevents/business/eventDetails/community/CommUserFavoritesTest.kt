/*
 * Tests how exhibitor favourites reach the community service. After the signed-in user favourites
 * an exhibitor, its id appears in the server's favourites for that user and event, and the local
 * preference row is marked sent. It also covers a reopened event that keeps the login and pulls in
 * favourites made elsewhere. Finally, it checks that favourites made offline are sent once the
 * server is back.
 */
package com.dradavia.personifyevents.business.eventDetails.community

import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.LoginType
import com.dradavia.personifyevents.business.eventDetails.community.commUser.CommUsersState
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorPref
import com.dradavia.personifyevents.business.eventDetails.login.LoginAction
import com.dradavia.personifyevents.business.eventDetails.login.LoginState
import com.dradavia.personifyevents.business.eventDetails.login.model.LoginDetails
import com.dradavia.personifyevents.database.appData.AppDatabase
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.ExhibitorsFragment
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.kodein.di.generic.instance
import stubserver.login
import java.util.Date
import kotlin.concurrent.thread

class CommUserFavoritesTest : AppTest() {
    /**
     * userState and loginState are getters, so each polling condition reads the store's current
     * state.
     */
    private val userState get() = ServiceLocatorHolder.serviceLocator!!.instance<Store>().reducers[CommUsersState::class]!!.obtainState() as CommUsersState
    private val loginState get() = ServiceLocatorHolder.serviceLocator!!.instance<Store>().reducers[LoginState::class]!!.obtainState() as LoginState
    /**
     * The key joins the signed-in user's id and the event id; an unknown key reads as an empty
     * set.
     */
    private val favorites get() = server.login.favorites["9001/6528"] ?: emptySet<Int>()

    /** Whether the stored preference is marked sent (Room is read off the main thread). */
    private fun sent(exhibitorId: Int): Boolean {
        var sent = false
        // join() waits for the query thread, so the flag is set before it is returned.
        thread { sent = ServiceLocatorHolder.serviceLocator!!.instance<AppDatabase>().exhibitorPrefDao().selectAll()
            .any { it.exhibitorId == exhibitorId && it.hasSent == true } }.join()
        return sent
    }

    /** A favourite made the way the exhibitor pages make it. */
    private fun favourite(exhibitorId: Int) = ActionDispatcher.emit(
        ExhibitorsAction.EXHIBITOR_PREF_UPDATE,
        ExhibitorPref(6528, userState.userId, exhibitorId, true, false, false, Date().toString())
    )

    @Before
    fun signIn() {
        openEvent()
        // Signs in by e-mail with the test account; the user id appears in the community state
        // once the login completes.
        ActionDispatcher.emit(LoginAction.START_LOGIN, LoginDetails(null, "ana.costa@example.com", "expo2027", LoginType.EMAIL))
        settle { userState.userId != null }
        assertEquals(9001, userState.userId)
        settle(500) // the community's favourites are fetched once after sign-in
    }

    @Test
    fun favouriteReachesTheCommunityAndIsMarkedSent() {
        favourite(501)
        settle { sent(501) }
        assertTrue(501 in favorites)
        assertTrue(sent(501))
    }

    @Test
    fun aReturningAttendeeKeepsTheLoginAndTheCommunityAccount() {
        server.login.favorites.getOrPut("9001/6528") { mutableSetOf() }.add(503) // made on another device
        val activity = openEvent() // opened again from the launcher, with the login stored
        // Waits both for the restored user id and for the favourite made on the other device to be
        // stored as sent.
        settle { userState.userId != null && sent(503) }
        assertEquals("Ana", loginState.attendee?.firstName)
        assertTrue(sent(503))
        // The reopened event lands on the exhibitors page.
        assertTrue(currentPage(activity) is ExhibitorsFragment)

        favourite(501)
        settle { 501 in favorites }
        assertTrue(501 in favorites)
    }

    @Test
    fun favouriteMadeOfflineIsSentLater() {
        // With the server offline the favourite cannot be delivered, and settle(1000) gives it a
        // fixed second to fail.
        server.online = false
        favourite(502)
        settle(1000)
        assertFalse(sent(502))

        server.online = true
        favourite(503)
        // Only 503 is made after the server is back, so 502 being sent too shows that the offline
        // favourite is still delivered later.
        settle { sent(502) && sent(503) }
        assertEquals(setOf(502, 503), favorites)
    }
}
