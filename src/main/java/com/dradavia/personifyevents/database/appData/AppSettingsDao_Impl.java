/*
 * Stores, deletes and lists AppSetting rows (id, key, value) in a Room database. Each write runs
 * in its own transaction that commits only once setTransactionSuccessful is reached, so a
 * statement that throws is rolled back by endTransaction in the finally block. The adapters and
 * the delete-all statement are built once in the constructor and reused by every call, while
 * selectAll takes a pooled query and maps each cursor row into a new AppSetting.
 */
package com.dradavia.personifyevents.database.appData;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class AppSettingsDao_Impl implements AppSettingsDao {
   private final RoomDatabase db;
   private final EntityDeletionOrUpdateAdapter<AppSetting> deletionAdapter;
   private final SharedSQLiteStatement deleteAllStatement;
   private final EntityInsertionAdapter<AppSetting> insertionAdapter;

   public AppSettingsDao_Impl(RoomDatabase database) {
      this.db = database;
      this.insertionAdapter = new EntityInsertionAdapter<AppSetting>(database) {
         public String createQuery() {
            // nullif turns an id of 0 into NULL, so a setting with id 0 gets a new row id from
            // SQLite, while any other id is inserted as given; with OR ABORT a clashing id makes
            // the insert throw.
            return "INSERT OR ABORT INTO `AppSetting` (`id`,`key`,`value`) VALUES (nullif(?, 0),?,?)";
         }

         // Positions 1 to 3 follow the column order of the insert query; a null key or value is
         // stored as SQL NULL.
         public void bind(SupportSQLiteStatement statement, AppSetting value) {
            statement.bindLong(1, value.getId());
            if (value.getKey() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, value.getKey());
            }

            if (value.getValue() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value.getValue());
            }

         }
      };
      this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AppSetting>(database) {
         public String createQuery() {
            return "DELETE FROM `AppSetting` WHERE `id` = ?";
         }

         public void bind(SupportSQLiteStatement statement, AppSetting value) {
            // Only the id is bound, so the delete matches on id alone: the other fields of the
            // passed setting are ignored, and an id with no row deletes nothing.
            statement.bindLong(1, value.getId());
         }
      };
      this.deleteAllStatement = new SharedSQLiteStatement(database) {
         public String createQuery() {
            return "DELETE FROM AppSetting";
         }
      };
   }

   public void insert(AppSetting... appSetting) {
      this.db.assertNotSuspendingTransaction();
      this.db.beginTransaction();

      try {
         // Every setting in the array is inserted in this one transaction, so if any insert
         // throws, none of the array's rows are kept.
         this.insertionAdapter.insert(appSetting);
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
      }

   }

   public void delete(AppSetting appSetting) {
      this.db.assertNotSuspendingTransaction();
      this.db.beginTransaction();

      try {
         this.deletionAdapter.handle(appSetting);
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
      }

   }

   public void deleteAll() {
      this.db.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
      this.db.beginTransaction();

      try {
         statement.executeUpdateDelete();
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
         // The compiled statement is shared, so it is handed back only after the transaction has
         // ended, for the next caller to reuse.
         this.deleteAllStatement.release(statement);
      }

   }

   public List<AppSetting> selectAll() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AppSetting", 0);
      this.db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.db, query, false, null);

      ArrayList<AppSetting> list;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
         int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
         list = new ArrayList<AppSetting>(cursor.getCount());

         while(cursor.moveToNext()) {
            int id = cursor.getInt(idIndex);
            String key = cursor.getString(keyIndex);
            String val = cursor.getString(valueIndex);
            AppSetting setting = new AppSetting(id, key, val);
            list.add(setting);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return list;
   }
}
