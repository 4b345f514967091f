/*
 * Keeps the community access token in the shared preferences under TOKEN_KEY. When the token
 * carries an attendee id, it emits CommUserAction.OBTAIN_USER with that id.
 */
package com.dradavia.personifyevents.business.commAuthentication

import com.dradavia.personifyevents.api.community.auth.model.CommAuthToken
import com.dradavia.personifyevents.business.eventDetails.community.commUser.CommUserAction
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.IDradaviaSharedPreference
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import org.kodein.di.generic.instance

/** Keeps the community token; with it the attendee's community account is fetched. */
object AuthSideEffect {
    const val TOKEN_KEY = "comm_auth_token"

    /**
     * Looked up on every access, so it needs ServiceLocatorHolder to be set; before that, the !!
     * throws.
     */
    private val preferences: IDradaviaSharedPreference get() = ServiceLocatorHolder.serviceLocator!!.instance()

    fun token(): String? = preferences.getSharedPref(TOKEN_KEY)

    fun persistToken(token: CommAuthToken) {
        preferences.setSharedPref(TOKEN_KEY, token.accessToken)
        // A token without an attendee id is still stored, but no user fetch is asked for.
        token.attendeeId?.let { ActionDispatcher.emit(CommUserAction.OBTAIN_USER, it) }
    }
}
