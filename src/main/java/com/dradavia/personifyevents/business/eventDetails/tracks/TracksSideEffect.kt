/*
 * Loads the event's tracks and sessions and stores session favourite flags, all on the IO
 * dispatcher. Sessions are read from EventDatabase and merged with the flags kept in AppDatabase's
 * session preference table. updateSessionPref rewrites that table, while TracksReducer shows the
 * change at once on SESSION_PREF_UPDATE.
 */
package com.dradavia.personifyevents.business.eventDetails.tracks

import com.dradavia.personifyevents.business.eventDetails.tracks.model.SessionPref
import com.dradavia.personifyevents.database.appData.AppDatabase
import com.dradavia.personifyevents.database.eventData.EventDatabase
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import com.dradavia.personifyevents.database.appData.SessionPref as SessionPrefEntity

object TracksSideEffect {
    /**
     * This is looked up on each use, so the service locator must be set before any call or the !!
     * throws.
     */
    private val database: AppDatabase get() = ServiceLocatorHolder.serviceLocator!!.dkodein.instance()

    fun obtainTracks() {
        GlobalScope.launch(Dispatchers.IO) {
            ActionDispatcher.emit(TracksAction.OBTAIN_TRACKS_SUCCESS, EventDatabase.current().tracks ?: emptyList<Any>())
        }
    }

    /** The event's sessions, each marked with its stored favourite flag. */
    fun obtainSessions(eventId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            val favorites = database.sessionPrefDao().selectBy(eventId).filter { it.isFavorite }.map { it.sessionId }.toSet()
            // Reads the event by id rather than the current one. For example, stored favourites
            // {7} turn session 7's flag on and every other session's flag off.
            val sessions = EventDatabase.read(eventId)?.sessions.orEmpty().map { it.copy(isFavorite = it.sessionId in favorites) }
            ActionDispatcher.emit(TracksAction.OBTAIN_SESSIONS_SUCCESS, sessions)
        }
    }

    /** Keeps one stored row per session of the event, with its latest flag. */
    fun updateSessionPref(pref: SessionPref) {
        GlobalScope.launch(Dispatchers.IO) {
            val dao = database.sessionPrefDao()
            dao.deleteBy(pref.eventId, pref.sessionId)
            dao.insert(SessionPrefEntity(eventId = pref.eventId, sessionId = pref.sessionId, isFavorite = pref.isFavorite))
        }
    }
}
