/*
 * Runs the sign-in as a chain of actions, with each step emitting the action that starts the next:
 * session id, then badge or e-mail login, then the customer's contact details, which become the
 * logged-in attendee. The chosen details and the session id are kept in this object between steps,
 * so startLogin must come first, and logins that overlap share them. The contact-details response
 * is stored in shared preferences under the event id and is read back by restoreLogin, while
 * logout overwrites it and the community token with null. Network steps run through call, which
 * turns any exception into LOGIN_FAILED.
 */
package com.dradavia.personifyevents.business.eventDetails.login

import com.google.gson.Gson
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.ApiClient
import com.dradavia.personifyevents.api.community.auth.model.CommAuthToken
import com.dradavia.personifyevents.api.login.Attendee
import com.dradavia.personifyevents.api.login.ContactDetail
import com.dradavia.personifyevents.api.login.LoginRecord
import com.dradavia.personifyevents.api.login.LoginResponse
import com.dradavia.personifyevents.application.DradaviaEvents
import com.dradavia.personifyevents.business.commAuthentication.AuthAction
import com.dradavia.personifyevents.business.commAuthentication.AuthSideEffect
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.LoginType
import com.dradavia.personifyevents.business.eventDetails.idpLogin.IdpLoginAction
import com.dradavia.personifyevents.business.eventDetails.login.model.LoginDetails
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.IDradaviaSharedPreference
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Logger
import com.dradavia.personifyevents.utils.redux.Store
import com.lanreren.appformembers.Utils.Extensions.toJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance

/**
 * The sign-in chain: service session, e-mail or badge login, contact details, then the attendee.
 * The login response of the contact details is stored under the event id.
 */
object LoginSideEffect {
    /**
     * Set by startLogin and read by the later steps; while it is null, onSuccessSession stops the
     * chain.
     */
    private var loginDetails: LoginDetails? = null
    /**
     * Set when the session call succeeds; sent with the badge or e-mail login and passed on with
     * the contact details.
     */
    private var sessionId: String? = null

    private val gson: Gson get() = ServiceLocatorHolder.serviceLocator!!.instance()
    private val preferences: IDradaviaSharedPreference get() = ServiceLocatorHolder.serviceLocator!!.instance()
    private val store: Store get() = ServiceLocatorHolder.serviceLocator!!.instance()

    /**
     * The casts throw when the store lacks these reducers; eventId itself may be null.
     */
    private fun eventId() = (store.reducers[EventDetailsState::class]?.obtainState() as EventDetailsState).eventId
    private fun loginState() = store.reducers[LoginState::class]?.obtainState() as LoginState

    fun startLogin(details: LoginDetails) {
        loginDetails = details
        // A forgot-password request skips the session; every other type, ALL included, starts by
        // getting a session id.
        ActionDispatcher.emit(
            if (details.loginType == LoginType.FORGOT_PASSWORD) LoginAction.REQUEST_FORGOT_PASSWORD
            else LoginAction.OBTAIN_SERVICE_SESSION_ID
        )
    }

    fun obtainServiceSessionId() = call {
        val session = gson.fromJson(ApiClient.post("login/session"), SessionDetails::class.java)
        ActionDispatcher.emit(LoginAction.OBTAIN_SERVICE_SESSION_ID_SUCCESS, session.sessionId)
    }

    fun onSuccessSession(id: String?) {
        sessionId = id
        val details = loginDetails ?: return
        // Only BADGE uses the badge number; EMAIL and ALL take the e-mail path, and a missing
        // value is sent as an empty string.
        if (details.loginType == LoginType.BADGE) {
            ActionDispatcher.emit(LoginAction.OBTAIN_BADGE_LOGIN, details.badgeNumber ?: "")
        } else {
            ActionDispatcher.emit(LoginAction.OBTAIN_EMAIL_LOGIN, details.email ?: "")
        }
    }

    fun obtainBadgeData(badgeNumber: String) = call {
        val body = mapOf("sessionId" to sessionId, "badgeNumber" to badgeNumber)
        ActionDispatcher.emit(LoginAction.OBTAIN_BADGE_LOGIN_SUCCESS, response(ApiClient.post("login/badge", body)))
    }

    fun obtainEmailData(email: String) = call {
        // The password is read from the stored details at send time.
        val body = mapOf("sessionId" to sessionId, "email" to email, "password" to loginDetails?.password)
        ActionDispatcher.emit(LoginAction.OBTAIN_EMAIL_LOGIN_SUCCESS, response(ApiClient.post("login/email", body)))
    }

    fun onSuccessEmailOrBadge(response: LoginResponse) {
        // The records field is parsed again into a LoginRecord to get its customerId.
        val record = gson.fromJson(response.a2zRootNode.data.records, LoginRecord::class.java)
        // The session id kept from the session step goes along with the customer id.
        ActionDispatcher.emit(LoginAction.OBTAIN_LOGIN_CONTACT_DETAILS, SessionDetails(sessionId, record.customerId))
    }

    fun obtainContactDetails(details: SessionDetails) = call {
        val json = ApiClient.get("login/contacts/${details.customerId}?sessionId=${details.sessionId}")
        ActionDispatcher.emit(LoginAction.OBTAIN_LOGIN_CONTACT_DETAILS_SUCCESS, response(json))
    }

    fun onSuccessContactDetails(response: LoginResponse) {
        // Without an open event, nothing is stored and no login is announced.
        val eventId = eventId() ?: return
        // The whole response is kept as JSON under the event id, so each event has its own stored
        // login.
        preferences.setSharedPref(eventId.toString(), response.toJson())
        ActionDispatcher.emit(LoginAction.USER_LOGGED_IN, attendee(response, eventId))
    }

    /** A login stored for the event is taken up as a fresh login ends: the attendee, then the community account. */
    fun restoreLogin(eventId: Int) {
        // With no stored entry the user stays logged out.
        val stored = preferences.getSharedPref(eventId.toString()) ?: return
        // Emits the same USER_LOGGED_IN as a fresh login, built from the stored response without
        // any network call.
        ActionDispatcher.emit(LoginAction.USER_LOGGED_IN, attendee(response(stored), eventId))
    }

    private fun attendee(response: LoginResponse, eventId: Int): Attendee {
        val contact = gson.fromJson(response.a2zRootNode.data.records, ContactDetail::class.java)
        // A missing contactId becomes 0.
        return Attendee(contact.contactId ?: 0, eventId, contact.contactFName, contact.contactLName, contact.contactEmail)
    }

    /** Adds the attendee to the community service, whose token opens the community account. */
    fun addAttendee(attendee: Attendee) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The attendee is the request body, and the returned token is passed to the
                // community auth side.
                val token = gson.fromJson(ApiClient.post("community/token", attendee), CommAuthToken::class.java)
                ActionDispatcher.emit(AuthAction.OBTAIN_TOKEN_SUCCESS, token)
            } catch (e: Exception) {
                Logger.logMsg(this@LoginSideEffect, "community token failed: $e")
            }
        }
    }

    fun logoutUser() {
        // This event's stored login and the community token are both set to null before logout is
        // announced.
        eventId()?.let { preferences.setSharedPref(it.toString(), null) }
        preferences.setSharedPref(AuthSideEffect.TOKEN_KEY, null)
        // Only a logged-in attendee triggers the identity-provider logout, which carries its
        // attendee id.
        loginState().attendee?.let { ActionDispatcher.emit(IdpLoginAction.LOGOUT_USER, it.attendeeId) }
        ActionDispatcher.emit(LoginAction.USER_LOGGED_OUT)
    }

    fun requestForgotPassword() = call {
        // Uses the e-mail from startLogin's details; success carries no data, and a failure
        // surfaces as LOGIN_FAILED through call.
        ApiClient.post("login/forgot-password", mapOf("email" to loginDetails?.email))
        ActionDispatcher.emit(LoginAction.FORGOT_PASSWORD_SUCCESS)
    }

    private fun response(json: String) = gson.fromJson(json, LoginResponse::class.java)

    /** Runs a service call in the background; a failure is a login error. */
    private fun call(block: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                block()
            } catch (e: Exception) {
                Logger.logMsg(this@LoginSideEffect, "login failed: $e")
                // Every failing step, including a response that does not parse, ends the chain
                // with the localized login_failed message.
                ActionDispatcher.emit(LoginAction.LOGIN_FAILED, DradaviaEvents.instance.getString(R.string.login_failed))
            }
        }
    }
}
