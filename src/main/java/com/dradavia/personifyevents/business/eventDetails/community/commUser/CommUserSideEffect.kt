/*
 * Looks up the community user of an attendee on a background thread, publishes its user id, and
 * then starts the two-way favourites sync for the open event. The event id comes from the store's
 * EventDetailsState, and with no event id the call returns before any request. Any exception, from
 * the request or from reading the response, is only logged, so no success or sync actions follow
 * it.
 */
package com.dradavia.personifyevents.business.eventDetails.community.commUser

import com.google.gson.JsonParser
import com.dradavia.personifyevents.api.ApiClient
import com.dradavia.personifyevents.business.commAuthentication.AuthSideEffect
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.community.commUserFav.CommUserFavoritesAction
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.CommFavSync
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Logger
import com.dradavia.personifyevents.utils.redux.Store
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance

object CommUserSideEffect {
    /** Fetches the attendee's community user, then syncs the favourites both ways. */
    fun fetchCommUserInfo(attendeeId: Int) {
        val store: Store = ServiceLocatorHolder.serviceLocator!!.instance()
        // The cast throws if the store holds no EventDetailsState reducer; a null eventId returns
        // quietly.
        val eventId = (store.reducers[EventDetailsState::class]?.obtainState() as EventDetailsState).eventId ?: return
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val json = ApiClient.get("community/attendees/$attendeeId?token=${AuthSideEffect.token()}")
                // The response must hold a numeric userId; without it get returns null, asInt
                // throws, and the catch logs it before any action is emitted.
                val userId = JsonParser.parseString(json).asJsonObject.get("userId").asInt
                ActionDispatcher.emit(CommUserAction.OBTAIN_USER_SUCCESS, userId)
                val sync = CommFavSync(eventId = eventId, userId = userId)
                // Sending the unsent local favourites and fetching the server's list both use the
                // same eventId and userId pair.
                ActionDispatcher.emit(CommUserFavoritesAction.SEND_USER_FAVORITES_LOCAL_STORED, sync)
                ActionDispatcher.emit(CommUserFavoritesAction.OBTAIN_USER_FAV, sync)
            } catch (e: Exception) {
                Logger.logMsg(this@CommUserSideEffect, "community user failed: $e")
            }
        }
    }
}
