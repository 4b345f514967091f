/*
 * Implements AppDatabase by hand. While Room builds the database it calls createOpenHelper and
 * createInvalidationTracker; the open helper creates or drops the three tables, clearAllTables
 * empties them in one transaction, and each DAO getter builds its DAO once and returns that same
 * one afterwards. onOpen keeps the opened database and starts change tracking.
 */
package com.dradavia.personifyevents.database.appData;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/** Written by hand in the form Room generates (no annotation processing in this build). */
public final class AppDatabase_Impl extends AppDatabase {
   /**
    * Volatile so the double-checked locking in the getters publishes a fully built DAO to other
    * threads.
    */
   private volatile AppSettingsDao appSettingsDao;
   private volatile ExhibitorPrefDao exhibitorPrefDao;
   private volatile SessionPrefDao sessionPrefDao;

   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The 1 here goes with version = 1 on AppDatabase; "app-data-1" is passed as both identity
      // hashes, which Room records on creation and compares on each later open.
      RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
         public void createAllTables(SupportSQLiteDatabase db) {
            // Booleans are INTEGER columns, the nullable Kotlin fields (key, value, userId,
            // hasSent, modifiedDate) lack NOT NULL, and the ids are AUTOINCREMENT keys.
            db.execSQL("CREATE TABLE IF NOT EXISTS `AppSetting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `value` TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `ExhibitorPref` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventId` INTEGER NOT NULL, `userId` INTEGER, `exhibitorId` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `hasSent` INTEGER, `modifiedDate` TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `SessionPref` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventId` INTEGER NOT NULL, `sessionId` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL)");
         }

         public void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `AppSetting`");
            db.execSQL("DROP TABLE IF EXISTS `ExhibitorPref`");
            db.execSQL("DROP TABLE IF EXISTS `SessionPref`");
         }

         public void onCreate(SupportSQLiteDatabase db) {
         }

         public void onOpen(SupportSQLiteDatabase db) {
            AppDatabase_Impl.this.mDatabase = db;
            AppDatabase_Impl.this.internalInitInvalidationTracker(db);
         }
      }, "app-data-1", "app-data-1");
      SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration
            .builder(configuration.context)
            .name(configuration.name)
            .callback(callback)
            .build();
      return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
   }

   protected InvalidationTracker createInvalidationTracker() {
      // The empty maps mean no shadow tables and no views; changes are tracked on the three named
      // tables.
      return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0),
            "AppSetting", "ExhibitorPref", "SessionPref");
   }

   public void clearAllTables() {
      // Fails on the main thread unless main-thread queries are allowed, then deletes from all
      // three tables in one transaction, so they are emptied together or not at all.
      super.assertNotMainThread();
      SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
      try {
         super.beginTransaction();
         db.execSQL("DELETE FROM `AppSetting`");
         db.execSQL("DELETE FROM `ExhibitorPref`");
         db.execSQL("DELETE FROM `SessionPref`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
      }
   }

   public AppSettingsDao appSettingsDao() {
      // The unlocked first check skips the lock once the DAO is built; the second check, inside
      // the lock, stops two threads from each creating one.
      if (this.appSettingsDao == null) {
         synchronized (this) {
            if (this.appSettingsDao == null) {
               this.appSettingsDao = new AppSettingsDao_Impl(this);
            }
         }
      }
      return this.appSettingsDao;
   }

   public ExhibitorPrefDao exhibitorPrefDao() {
      if (this.exhibitorPrefDao == null) {
         synchronized (this) {
            if (this.exhibitorPrefDao == null) {
               this.exhibitorPrefDao = new ExhibitorPrefDao_Impl(this);
            }
         }
      }
      return this.exhibitorPrefDao;
   }

   public SessionPrefDao sessionPrefDao() {
      if (this.sessionPrefDao == null) {
         synchronized (this) {
            if (this.sessionPrefDao == null) {
               this.sessionPrefDao = new SessionPrefDao_Impl(this);
            }
         }
      }
      return this.sessionPrefDao;
   }
}
