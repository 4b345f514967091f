/*
 * Keeps the app database's exhibitor preferences and the community service's favourites in step.
 * Sending posts each unsent preference of the event and then reports the posted exhibitor ids, so
 * that updateExhibitorPrefSent can mark them sent. Fetching gets the server's ids,
 * refreshFavoritesFromApi merges them into the local rows, and the exhibitor list is then
 * reloaded. The work runs in background coroutines, and their exceptions are only logged.
 */
package com.dradavia.personifyevents.business.eventDetails.community.commUserFav

import com.google.gson.JsonParser
import com.dradavia.personifyevents.api.ApiClient
import com.dradavia.personifyevents.business.commAuthentication.AuthSideEffect
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.CommFavSync
import com.dradavia.personifyevents.database.appData.AppDatabase
import com.dradavia.personifyevents.database.appData.ExhibitorPref
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import java.util.Date

/**
 * Exhibitor favourites of the community user. A preference not yet sent (hasSent != true) waits
 * here until the community service takes it.
 */
object CommUserFavoritesSideEffect {
    private val dao get() = ServiceLocatorHolder.serviceLocator!!.instance<AppDatabase>().exhibitorPrefDao()

    /**
     * The auth token is read at each call and placed in the query string, which is why
     * fetchCommUserFav appends eventId with '&'.
     */
    private fun path(sync: CommFavSync) = "community/users/${sync.userId}/favorites?token=${AuthSideEffect.token()}"

    /**
     * A row is unsent when hasSent is false or null; rows of other events are never included.
     */
    private fun pending(sync: CommFavSync) = dao.selectAll().filter { it.eventId == sync.eventId && it.hasSent != true }

    private fun io(block: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                block()
            } catch (e: Exception) {
                Logger.logMsg(this@CommUserFavoritesSideEffect, "favourites: $e")
            }
        }
    }

    private fun CommFavSync.withIds(ids: List<Int>) = CommFavSync(eventId = eventId, userId = userId, exhibitorIds = ids)

    /**
     * Marks a row as sent, optionally with a new favourite value; the other fields are kept by the
     * copy.
     */
    private fun withSent(p: ExhibitorPref, favorite: Boolean = p.isFavorite) = p.copy(isFavorite = favorite, hasSent = true)

    /** Sends every unsent preference of the event, so those kept while offline go with the next one. */
    fun sendCommUserFavorite(sync: CommFavSync) = io {
        // Without a community user nothing is posted, and the rows stay unsent for a later sync.
        if (sync.userId == null) return@io
        val sent = mutableListOf<Int>()
        try {
            pending(sync).forEach {
                val body = mapOf("eventId" to it.eventId, "exhibitorId" to it.exhibitorId, "favorite" to it.isFavorite)
                ApiClient.post(path(sync), body)
                sent.add(it.exhibitorId)
            }
        } finally {
            // The finally block still reports whatever was posted before a failure. For example,
            // with three pending rows where the second post throws, only the first id is emitted,
            // and the exception then reaches io and is logged.
            if (sent.isNotEmpty()) {
                ActionDispatcher.emit(CommUserFavoritesAction.EXHIBITOR_PREF_UPDATE_AFTER_SENT, sync.withIds(sent))
            }
        }
    }

    fun updateExhibitorPrefSent(sync: CommFavSync) = io {
        // Only rows that are still unsent and whose exhibitor was posted are marked; each keeps
        // its stored favourite value.
        pending(sync).filter { it.exhibitorId in sync.exhibitorIds }.forEach { dao.update(withSent(it)) }
    }

    /** Sends what was stored while the community service could not be reached. */
    fun syncLocalStoredCommUserFavorites(sync: CommFavSync) = sendCommUserFavorite(sync)

    fun fetchCommUserFav(sync: CommFavSync) = io {
        val json = ApiClient.get(path(sync) + "&eventId=${sync.eventId}")
        // The response must be a JSON array of integer exhibitor ids; anything else throws and is
        // logged.
        val ids = JsonParser.parseString(json).asJsonArray.map { it.asInt }
        ActionDispatcher.emit(CommUserFavoritesAction.REFRESH_USER_FAVORITES, sync.withIds(ids))
    }

    /** Takes the community's favourites into the exhibitor preferences, keeping unsent changes. */
    fun refreshFavoritesFromApi(sync: CommFavSync) = io {
        val prefs = dao.selectAll().filter { it.eventId == sync.eventId }
        // Only rows already sent take the server's value, so unsent local changes win. For
        // example, a sent favourite for exhibitor 7 that is missing from the server list becomes a
        // non-favourite.
        prefs.filter { it.hasSent == true && it.isFavorite != (it.exhibitorId in sync.exhibitorIds) }
            .forEach { dao.update(withSent(it, !it.isFavorite)) }
        // Server favourites with no local row at all are inserted as favourite, not visited, and
        // stamped with the current date.
        sync.exhibitorIds.filter { id -> prefs.none { it.exhibitorId == id } }.forEach {
            dao.insert(ExhibitorPref(0, sync.eventId, sync.userId, it, true, false, true, Date().toString()))
        }
        ActionDispatcher.emit(CommUserFavoritesAction.REFRESH_FAVORITES, sync)
    }

    /** Shows the refreshed favourites in the exhibitor list. */
    fun refreshUserFavorites(sync: CommFavSync) {
        // Reloading the exhibitors joins them again with the updated preference rows.
        ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS, sync.eventId)
    }
}
