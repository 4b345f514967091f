/*
 * Drives the open event's stored data. setupEvent marks the event as current and hands on any data
 * already on disk. startSync fetches the event's data every syncIntervalMs. When the write returns
 * true, it hands the data on and asks each page to reload its list. stopSync ends the loop and
 * clears the current event. Copy, setup and sync share one single-thread dispatcher, so they never
 * touch the event file at the same time. handOn checks the current event, so data of an event left
 * meanwhile is dropped.
 */
package com.dradavia.personifyevents.business.eventDetails

import com.dradavia.personifyevents.api.ApiClient
import com.dradavia.personifyevents.business.eventDetails.maps.MapAction
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibraryAction
import com.dradavia.personifyevents.business.eventDetails.nativeContent.NativeContentAction
import com.dradavia.personifyevents.business.eventDetails.pressReleases.PressReleasesAction
import com.dradavia.personifyevents.business.eventDetails.products.ProductAction
import com.dradavia.personifyevents.business.eventDetails.showSpecials.ShowSpecialsAction
import com.dradavia.personifyevents.business.eventDetails.speakers.SpeakerAction
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksAction
import com.dradavia.personifyevents.database.eventData.EventDatabase
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.concurrent.Executors

object EventDetailsSideEffect {
    /** Copy, setup and sync touch the same file, so they run one after another on one thread. */
    private val eventDataDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * The running sync loop; a new startSync cancels the old one, so at most one polls.
     */
    private var syncJob: Job? = null

    /** How often the open event's data is fetched again. */
    var syncIntervalMs = 60_000L

    fun copyPrebuiltEventDb(eventId: Int) {
        GlobalScope.launch(eventDataDispatcher) {
            EventDatabase.copyPrebuilt(eventId)
        }
    }

    /** Opens the event's stored data; an event with none yet is set up by the sync's first fetch. */
    fun setupEvent(eventId: Int) {
        EventDatabase.currentEventId = eventId
        GlobalScope.launch(eventDataDispatcher) {
            // With nothing stored, nothing is emitted here. The first fetch of startSync whose
            // write returns true brings SETUP_EVENT_SUCCESS.
            if (EventDatabase.read(eventId) != null) handOn(eventId, refresh = false)
        }
    }

    fun startSync(eventId: Int) {
        syncJob?.cancel()
        syncJob = GlobalScope.launch(eventDataDispatcher) {
            while (isActive) {
                try {
                    // Only a write that returns true leads to a hand-on with refresh; a false
                    // result emits nothing this round.
                    if (EventDatabase.write(eventId, ApiClient.get("events/$eventId/data"))) {
                        handOn(eventId, refresh = true)
                    }
                } catch (e: IOException) {
                    Logger.logMsg(this@EventDetailsSideEffect, "sync failed: $e")
                }
                // Cancelling during this wait ends the loop at once. A blocking fetch already
                // under way still completes, and handOn's current-event check then keeps its data
                // from the states.
                delay(syncIntervalMs)
            }
        }
    }

    fun stopSync() {
        syncJob?.cancel()
        syncJob = null
        // With no current event, any later handOn returns without emitting.
        EventDatabase.currentEventId = null
    }

    fun subscribeToNotifications(eventId: Int) {
        PushSubscriptions.subscribe(eventId)
    }

    fun unsubscribeFromNotifications() {
        PushSubscriptions.unsubscribe()
    }

    fun setEventPortalUrl(url: String?) {
        ActionDispatcher.emit(EventDetailsAction.SET_EVENT_PORTAL_URL_SUCCESS, url)
    }

    /** Hands the stored data to the states; after a change, the pages' lists are read again. */
    private fun handOn(eventId: Int, refresh: Boolean) {
        // E.g. open event 7, then switch to 9 before 7's read finishes: currentEventId is 9, so
        // 7's data is dropped. setupEvent sets the id at once, outside the dispatcher.
        if (EventDatabase.currentEventId != eventId) return
        val data = EventDatabase.read(eventId) ?: return
        ActionDispatcher.emit(EventDetailsAction.SETUP_EVENT_SUCCESS, data)
        // Native content is asked for on every hand-on, including the first one from disk.
        ActionDispatcher.emit(NativeContentAction.OBTAIN_NATIVE_CONTENT)
        if (refresh) {
            // Exhibitors and sessions carry the event id; the other obtain actions carry no data.
            ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS, eventId)
            ActionDispatcher.emit(MapAction.OBTAIN_MAPS)
            ActionDispatcher.emit(MapAction.OBTAIN_MAP_OBJECTS)
            ActionDispatcher.emit(TracksAction.OBTAIN_SESSIONS, eventId)
            ActionDispatcher.emit(SpeakerAction.OBTAIN_SPEAKERS)
            ActionDispatcher.emit(ProductAction.OBTAIN_PRODUCTS)
            ActionDispatcher.emit(PressReleasesAction.OBTAIN_PRESS_RELEASES)
            ActionDispatcher.emit(ShowSpecialsAction.OBTAIN_SHOW_SPECIALS)
            ActionDispatcher.emit(MediaLibraryAction.OBTAIN_MEDIA_LIBRARY)
        }
    }
}
