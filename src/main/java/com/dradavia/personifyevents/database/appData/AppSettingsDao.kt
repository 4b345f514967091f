/*
 * Room DAO for app settings: insert or delete given rows, empty the table, or read every row.
 */
package com.dradavia.personifyevents.database.appData

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface AppSettingsDao {
    @Insert
    fun insert(vararg appSetting: AppSetting)

    @Delete
    fun delete(appSetting: AppSetting)

    @Query("DELETE FROM AppSetting")
    fun deleteAll()

    @Query("SELECT * FROM AppSetting")
    fun selectAll(): List<AppSetting>
}
