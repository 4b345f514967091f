package com.dradavia.personifyevents.database.appData

import androidx.room.Database
import androidx.room.RoomDatabase

/** The app's own data (settings and preferences). Its implementation, AppDatabase_Impl, is written by hand. */
@Database(entities = [AppSetting::class, ExhibitorPref::class, SessionPref::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun appSettingsDao(): AppSettingsDao
    abstract fun exhibitorPrefDao(): ExhibitorPrefDao
    abstract fun sessionPrefDao(): SessionPrefDao
}
