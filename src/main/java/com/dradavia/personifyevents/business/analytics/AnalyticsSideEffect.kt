package com.dradavia.personifyevents.business.analytics

import com.dradavia.personifyevents.api.ApiClient
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.IDradaviaSharedPreference
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Logger
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import java.io.IOException

/**
 * Talks to the analytics service: the user id is issued once and kept in the shared preferences,
 * a session id is issued at each start, and every tracked event is sent with both. Events tracked
 * before the session is known wait for it.
 */
object AnalyticsSideEffect {
    private const val USER_ID_KEY = "analytics_user_id"

    private val gson get() = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Gson>()
    private val prefs get() = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<IDradaviaSharedPreference>()

    private var sessionId: String? = null
    private val pending = mutableListOf<AnalyticEvent>()

    /** A new start: a new session is asked for, and nothing of an earlier one is kept. */
    fun prepareAnalytics() {
        sessionId = null
        synchronized(pending) { pending.clear() }
        if (prefs.getSharedPref(USER_ID_KEY) == null) ActionDispatcher.emit(AnalyticsAction.OBTAIN_USER_ID)
        else ActionDispatcher.emit(AnalyticsAction.OBTAIN_USER_SESSION)
    }

    fun fetchUserId() = call {
        val userId = gson.fromJson(ApiClient.post("analytics/users"), JsonObject::class.java).get("userId").asString
        prefs.setSharedPref(USER_ID_KEY, userId)
        ActionDispatcher.emit(AnalyticsAction.OBTAIN_USER_SESSION)
    }

    fun fetchSessionId() = call {
        val answer = ApiClient.post("analytics/users/${prefs.getSharedPref(USER_ID_KEY)}/sessions")
        ActionDispatcher.emit(
            AnalyticsAction.OBTAIN_USER_SESSION_SUCCESS,
            gson.fromJson(answer, JsonObject::class.java).get("sessionId").asString
        )
    }

    fun saveSession(id: String?) {
        sessionId = id
        if (id != null) synchronized(pending) { pending.toList().also { pending.clear() } }.forEach(::trackEvent)
    }

    fun trackEvent(event: AnalyticEvent) {
        val session = sessionId
        if (session == null) {
            synchronized(pending) { pending.add(event) }
            return
        }
        val userId = prefs.getSharedPref(USER_ID_KEY)
        call {
            val body = gson.toJsonTree(event).asJsonObject
            body.addProperty("userId", userId)
            body.addProperty("sessionId", session)
            ApiClient.post("analytics/events", body)
        }
    }

    /** The service may be out of reach; analytics then drops the call. */
    private fun call(block: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                block()
            } catch (e: IOException) {
                Logger.logMsg(this@AnalyticsSideEffect, "analytics call failed: ${e.message}")
            }
        }
    }
}
