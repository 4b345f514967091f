package com.dradavia.personifyevents.database.eventData

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.dradavia.personifyevents.application.DradaviaEvents
import java.io.File

/**
 * The event database: the event's data file in app storage. The app ships a prebuilt copy in its
 * assets (event_<id>.json); the sync replaces the stored file with the API's current data.
 */
object EventDatabase {
    private val gson = Gson()
    private val cache = mutableMapOf<String, EventData>()

    /** The event that setupEvent opened; the obtain side effects read its file. */
    @Volatile
    var currentEventId: Int? = null

    private val context: Context get() = DradaviaEvents.instance

    fun assetName(eventId: Int) = "event_$eventId.json"

    fun file(eventId: Int) = File(context.filesDir, assetName(eventId))

    /** Copies the prebuilt data when there is no stored copy yet and one is shipped. */
    @Synchronized
    fun copyPrebuilt(eventId: Int) {
        val target = file(eventId)
        if (target.exists() || context.assets.list("")?.contains(assetName(eventId)) != true) return
        context.assets.open(assetName(eventId)).use { input ->
            target.outputStream().use { input.copyTo(it) }
        }
    }

    /** The stored data of the event, or null when it has none. */
    @Synchronized
    fun read(eventId: Int): EventData? {
        val f = file(eventId)
        cache[f.path]?.let { return it }
        if (!f.exists()) return null
        val data = gson.fromJson(f.readText(), EventData::class.java) ?: return null
        cache[f.path] = data
        return data
    }

    /** Stores new data for the event; returns whether it differs from what was stored. */
    @Synchronized
    fun write(eventId: Int, json: String): Boolean {
        val f = file(eventId)
        if (f.exists() && JsonParser.parseString(f.readText()) == JsonParser.parseString(json)) return false
        f.writeText(json)
        cache.remove(f.path)
        return true
    }

    /** The current event's data; empty when no event is open or it has no data yet. */
    fun current(): EventData = currentEventId?.let { read(it) } ?: EventData()
}
