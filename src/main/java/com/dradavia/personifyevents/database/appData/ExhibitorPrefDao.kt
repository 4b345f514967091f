/*
 * Room DAO for stored exhibitor marks: insert, update or delete given rows, empty the whole table
 * or just one event's rows, and read the rows of all events at once.
 */
package com.dradavia.personifyevents.database.appData

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface ExhibitorPrefDao {
    @Insert
    fun insert(vararg pref: ExhibitorPref)

    @Delete
    fun delete(pref: ExhibitorPref)

    @Update
    fun update(pref: ExhibitorPref)

    @Query("DELETE FROM ExhibitorPref")
    fun deleteAll()

    @Query("DELETE FROM ExhibitorPref WHERE eventId = :eventId")
    fun deleteBy(eventId: Int)

    @Query("SELECT * FROM ExhibitorPref")
    fun selectAll(): List<ExhibitorPref>
}
