/*
 * Posts the identity provider's details to get user info, then passes a user with a customer id
 * into the shared login chain as contact details, or reports the login as failed. The user info is
 * emitted even when the request fails, as null, so obtainIdpUser decides the outcome. Logout posts
 * the customer id in the background and only logs a failure.
 */
package com.dradavia.personifyevents.business.eventDetails.idpLogin

import com.google.gson.Gson
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.ApiClient
import com.dradavia.personifyevents.api.idpLogin.IdpLoginDetails
import com.dradavia.personifyevents.api.idpLogin.IdpLoginUserInfo
import com.dradavia.personifyevents.application.DradaviaEvents
import com.dradavia.personifyevents.business.eventDetails.login.LoginAction
import com.dradavia.personifyevents.business.eventDetails.login.SessionDetails
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Sign-in through the identity provider: its user is an attendee of the sign-in service, whose
 * contact details then finish the login as the e-mail and badge logins do.
 */
object IdpLoginSideEffect {
    private val gson = Gson()

    fun startIdpLogin(details: IdpLoginDetails) {
        GlobalScope.launch(Dispatchers.IO) {
            // A request or parse failure becomes null here instead of ending the coroutine.
            val userInfo = try {
                gson.fromJson(ApiClient.post("idp/userinfo", details), IdpLoginUserInfo::class.java)
            } catch (e: Exception) {
                Logger.logMsg(this@IdpLoginSideEffect, "identity provider refused: $e")
                null
            }
            ActionDispatcher.emit(IdpLoginAction.OBTAIN_USER_INFO, userInfo)
        }
    }

    fun obtainIdpUser(userInfo: IdpLoginUserInfo?) {
        // Covers both a failed request and a response without a customerId; the message is the
        // app's localized login_failed string.
        if (userInfo?.customerId == null) {
            ActionDispatcher.emit(LoginAction.LOGIN_FAILED, DradaviaEvents.instance.getString(R.string.login_failed))
        } else {
            // The session id comes from the identity provider's user info, not from the login
            // session call.
            ActionDispatcher.emit(LoginAction.OBTAIN_LOGIN_CONTACT_DETAILS, SessionDetails(userInfo.sessionId, userInfo.customerId))
        }
    }

    /** Ends the identity provider's session of the user. */
    fun logoutUser(userId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // LoginSideEffect emits LOGOUT_USER with the attendee id, and that id is sent here
                // as customerId.
                ApiClient.post("idp/logout", mapOf("customerId" to userId))
            } catch (e: Exception) {
                Logger.logMsg(this@IdpLoginSideEffect, "identity provider logout failed: $e")
            }
        }
    }
}
