/*
 * Keeps per-exhibitor flags for a user and event in the ExhibitorPref table: it inserts, updates
 * and deletes single rows by id, clears the whole table or one event's rows, and reads all rows
 * back. Each write runs in its own transaction that commits only once setTransactionSuccessful is
 * reached, so a statement that throws is rolled back by endTransaction in finally. Insert and
 * update bind the same eight columns in the same way, and selectAll reverses that mapping, so
 * changing how a column is stored means changing all three.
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

public final class ExhibitorPrefDao_Impl implements ExhibitorPrefDao {
   private final RoomDatabase db;
   private final EntityDeletionOrUpdateAdapter<ExhibitorPref> deletionAdapter;
   private final SharedSQLiteStatement deleteAllStatement;
   private final SharedSQLiteStatement deleteByStatement;
   private final EntityInsertionAdapter<ExhibitorPref> insertionAdapter;
   private final EntityDeletionOrUpdateAdapter<ExhibitorPref> updateAdapter;

   public ExhibitorPrefDao_Impl(RoomDatabase database) {
      this.db = database;
      this.insertionAdapter = new EntityInsertionAdapter<ExhibitorPref>(database) {
         public String createQuery() {
            // As in the settings table, nullif stores an id of 0 as NULL so SQLite assigns a new
            // row id; a nonzero id that already exists makes the OR ABORT insert throw.
            return "INSERT OR ABORT INTO `ExhibitorPref` (`id`,`eventId`,`userId`,`exhibitorId`,`isFavorite`,`isVisited`,`hasSent`,`modifiedDate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
         }

         public void bind(SupportSQLiteStatement statement, ExhibitorPref value) {
            statement.bindLong(1, value.getId());
            statement.bindLong(2, value.getEventId());
            // userId is a nullable Integer, so null is bound as NULL explicitly; passing it
            // straight to bindLong would unbox it and throw a NullPointerException.
            if (value.getUserId() == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, value.getUserId());
            }

            statement.bindLong(4, value.getExhibitorId());
            // Both flags are stored as 1 or 0.
            statement.bindLong(5, value.isFavorite() ? 1L : 0L);
            statement.bindLong(6, value.isVisited() ? 1L : 0L);
            // hasSent has three states: null stays SQL NULL, true becomes 1 and false becomes 0,
            // so Boolean.FALSE binds 0 at position 7, not NULL.
            Boolean hasSent = value.getHasSent();
            Integer hasSentValue;
            if (hasSent == null) {
               hasSentValue = null;
            } else {
               hasSentValue = hasSent ? 1 : 0;
            }

            if (hasSentValue == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, hasSentValue);
            }

            if (value.getModifiedDate() == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, value.getModifiedDate());
            }

         }
      };
      this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ExhibitorPref>(database) {
         public String createQuery() {
            return "DELETE FROM `ExhibitorPref` WHERE `id` = ?";
         }

         public void bind(SupportSQLiteStatement statement, ExhibitorPref value) {
            statement.bindLong(1, value.getId());
         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<ExhibitorPref>(database) {
         public String createQuery() {
            // The row is found by the entity's id in the WHERE clause, and the SET rewrites every
            // column, id included; an id with no matching row updates nothing.
            return "UPDATE OR ABORT `ExhibitorPref` SET `id` = ?,`eventId` = ?,`userId` = ?,`exhibitorId` = ?,`isFavorite` = ?,`isVisited` = ?,`hasSent` = ?,`modifiedDate` = ? WHERE `id` = ?";
         }

         public void bind(SupportSQLiteStatement statement, ExhibitorPref value) {
            statement.bindLong(1, value.getId());
            statement.bindLong(2, value.getEventId());
            if (value.getUserId() == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, value.getUserId());
            }

            statement.bindLong(4, value.getExhibitorId());
            statement.bindLong(5, value.isFavorite() ? 1L : 0L);
            statement.bindLong(6, value.isVisited() ? 1L : 0L);
            Boolean hasSent = value.getHasSent();
            Integer hasSentValue;
            if (hasSent == null) {
               hasSentValue = null;
            } else {
               hasSentValue = hasSent ? 1 : 0;
            }

            if (hasSentValue == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, hasSentValue);
            }

            if (value.getModifiedDate() == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, value.getModifiedDate());
            }

            // Binding the same id here as at position 1 leaves the row's id unchanged.
            statement.bindLong(9, value.getId());
         }
      };
      this.deleteAllStatement = new SharedSQLiteStatement(database) {
         public String createQuery() {
            return "DELETE FROM ExhibitorPref";
         }
      };
      this.deleteByStatement = new SharedSQLiteStatement(database) {
         public String createQuery() {
            return "DELETE FROM ExhibitorPref WHERE eventId = ?";
         }
      };
   }

   public void insert(ExhibitorPref... pref) {
      this.db.assertNotSuspendingTransaction();
      this.db.beginTransaction();

      try {
         // Every pref in the array is inserted in this one transaction; if any insert throws, the
         // commit is never marked, so none of them are kept.
         this.insertionAdapter.insert(pref);
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
      }

   }

   public void delete(ExhibitorPref pref) {
      this.db.assertNotSuspendingTransaction();
      this.db.beginTransaction();

      try {
         this.deletionAdapter.handle(pref);
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
      }

   }

   public void update(ExhibitorPref pref) {
      this.db.assertNotSuspendingTransaction();
      this.db.beginTransaction();

      try {
         // Unlike insert, updating an id that has no row is not an error; the statement simply
         // changes no rows.
         this.updateAdapter.handle(pref);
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
         this.deleteAllStatement.release(statement);
      }

   }

   public void deleteBy(int eventId) {
      this.db.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = this.deleteByStatement.acquire();
      // The event id is bound before the transaction begins, and only rows of that event are
      // removed. The shared statement is released only after endTransaction, so no other caller
      // gets it while it is in use.
      statement.bindLong(1, eventId);
      this.db.beginTransaction();

      try {
         statement.executeUpdateDelete();
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
         this.deleteByStatement.release(statement);
      }

   }

   public List<ExhibitorPref> selectAll() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ExhibitorPref", 0);
      this.db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.db, query, false, null);

      ArrayList<ExhibitorPref> list;
      try {
         // Column indices are looked up once by name before the loop; a missing column throws
         // here, and the finally block still closes the cursor.
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int eventIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
         int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
         int exhibitorIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "exhibitorId");
         int isFavoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFavorite");
         int isVisitedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isVisited");
         int hasSentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hasSent");
         int modifiedDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modifiedDate");
         list = new ArrayList<ExhibitorPref>(cursor.getCount());

         Integer hasSentValue;
         while(cursor.moveToNext()) {
            int id = cursor.getInt(idIndex);
            int eventId = cursor.getInt(eventIdIndex);
            Integer userId;
            // The isNull check keeps a NULL userId as null instead of reading it as a number with
            // getInt.
            if (cursor.isNull(userIdIndex)) {
               userId = null;
            } else {
               userId = cursor.getInt(userIdIndex);
            }

            int exhibitorId = cursor.getInt(exhibitorIdIndex);
            // Any nonzero stored value reads back as true, so the 1 written for true gives true
            // and the 0 gives false.
            boolean isFavorite = cursor.getInt(isFavoriteIndex) != 0;

            boolean isVisited = cursor.getInt(isVisitedIndex) != 0;
            // hasSent is read in two steps, first into a nullable Integer and then into a nullable
            // Boolean, so NULL, 0 and 1 map back to null, false and true. For example, a stored 1
            // gives hasSentValue 1, which is nonzero, so hasSent is true.
            if (cursor.isNull(hasSentIndex)) {
               hasSentValue = null;
            } else {
               hasSentValue = cursor.getInt(hasSentIndex);
            }

            Boolean hasSent;
            if (hasSentValue == null) {
               hasSent = null;
            } else if (hasSentValue != 0) {
               hasSent = true;
            } else {
               // A stored 0 reads back as false, mirroring the 0 written for false.
               hasSent = false;
            }

            String modifiedDate = cursor.getString(modifiedDateIndex);
            ExhibitorPref pref = new ExhibitorPref(id, eventId, userId, exhibitorId, isFavorite, isVisited, hasSent, modifiedDate);
            list.add(pref);
         }
      } finally {
         // The cursor is closed and the pooled query is returned even when mapping a row throws.
         cursor.close();
         query.release();
      }

      return list;
   }
}
