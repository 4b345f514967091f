/*
 * Reads the exhibitors and categories from the event database and joins the exhibitors with the
 * favourite and visited flags stored in the app database, publishing each result as an action from
 * a background coroutine. A favourite or visited change is written as a single row per event and
 * exhibitor, either inserted or updated. After a favourite change with a user id, the event's full
 * list of favourite exhibitor ids is handed to the favourites sync.
 */
package com.dradavia.personifyevents.business.eventDetails.exhibitors

import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.community.commUserFav.CommUserFavoritesAction
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.CommFavSync
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorPref
import com.dradavia.personifyevents.database.appData.AppDatabase
import com.dradavia.personifyevents.database.appData.ExhibitorPrefDao
import com.dradavia.personifyevents.database.eventData.EventDatabase
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import com.dradavia.personifyevents.database.appData.ExhibitorPref as StoredExhibitorPref

/** Reads the event's exhibitors and categories, and keeps the favourite and visited marks in the app database. */
object ExhibitorsSideEffect {
    /**
     * Looked up at each use, so the service locator must be set before any call.
     */
    private val dao: ExhibitorPrefDao
        get() = ServiceLocatorHolder.serviceLocator!!.instance<AppDatabase>().exhibitorPrefDao()

    private fun storedPrefs(eventId: Int) = dao.selectAll().filter { it.eventId == eventId }

    /** The exhibitors, each marked with its stored favourite and visited flags. */
    fun obtainExhibitors(eventId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            // Keyed by exhibitor id; if duplicate rows exist the last one wins, and an exhibitor
            // without a row is neither favourite nor visited.
            val prefs = storedPrefs(eventId).associateBy { it.exhibitorId }
            // An event missing from the database yields an empty list, which is still emitted.
            val exhibitors = (EventDatabase.read(eventId)?.exhibitors ?: emptyList()).map {
                it.copy(isFavorite = prefs[it.id]?.isFavorite ?: false, isVisited = prefs[it.id]?.isVisited ?: false)
            }
            ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS_SUCCESS, exhibitors)
        }
    }

    fun obtainExhibitorCategories() {
        GlobalScope.launch(Dispatchers.IO) {
            // The current event's categories, or an empty list when it has none.
            ActionDispatcher.emit(
                ExhibitorsAction.OBTAIN_EXHIBITOR_CATEGORIES_SUCCESS,
                EventDatabase.current().exhibitorCategories ?: emptyList<Any>()
            )
        }
    }

    /** Stores the favourite change; a signed-in community user's favourites are then sent. */
    fun updateExhibitorPref(pref: ExhibitorPref) {
        GlobalScope.launch(Dispatchers.IO) {
            // The row is written before the favourites are read, so the favourites list already
            // includes the change just made.
            store(pref)
            pref.userId?.let { userId ->
                val favorites = storedPrefs(pref.eventId).filter { it.isFavorite }.map { it.exhibitorId }
                // The full list of the event's favourites is sent, not only the exhibitor that
                // changed.
                ActionDispatcher.emit(
                    CommUserFavoritesAction.SEND_USER_FAVORITES,
                    CommFavSync(pref.eventId, userId, favorites)
                )
            }
        }
    }

    fun updateExhibitorPrefVisited(pref: ExhibitorPref) {
        GlobalScope.launch(Dispatchers.IO) { store(pref) }
    }

    /**
     * Synchronized so that two quick writes for one exhibitor cannot both miss the stored row and
     * insert it twice.
     */
    @Synchronized
    private fun store(pref: ExhibitorPref) {
        val stored = storedPrefs(pref.eventId).firstOrNull { it.exhibitorId == pref.exhibitorId }
        // The existing row id is reused for an update and 0 is used for a new row; every write
        // sets the flag after visited to false, so the row is unsent again.
        val row = StoredExhibitorPref(
            stored?.id ?: 0, pref.eventId, pref.userId, pref.exhibitorId,
            pref.favorite, pref.visited, false, pref.timestamp
        )
        if (stored == null) dao.insert(row) else dao.update(row)
        // Emitted for both favourite and visited writes, carrying the requested pref rather than
        // the stored row.
        ActionDispatcher.emit(ExhibitorsAction.EXHIBITOR_PREF_UPDATE_SUCCESS, pref)
    }
}
