/*
 * Room DAO for session favourites: insert rows, delete by event and session id, and read back one
 * event's rows.
 */
package com.dradavia.personifyevents.database.appData

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface SessionPrefDao {
    @Insert
    fun insert(vararg pref: SessionPref)

    @Query("DELETE FROM SessionPref WHERE eventId = :eventId AND sessionId = :sessionId")
    fun deleteBy(eventId: Int, sessionId: Int)

    @Query("SELECT * FROM SessionPref WHERE eventId = :eventId")
    fun selectBy(eventId: Int): List<SessionPref>
}
