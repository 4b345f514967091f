/*
 * Implements SessionPrefDao over Room. Inserts go through an insertion adapter, deletes reuse one
 * shared prepared statement, and selects read a cursor into SessionPref objects. Each write runs
 * in its own transaction, and all three methods refuse to run inside a suspending transaction.
 */
package com.dradavia.personifyevents.database.appData;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/** Written by hand in the form of the other DAO implementations. */
public final class SessionPrefDao_Impl implements SessionPrefDao {
   private final RoomDatabase db;
   /**
    * Compiled once and reused; each use pairs acquire with release.
    */
   private final SharedSQLiteStatement deleteByStatement;
   private final EntityInsertionAdapter<SessionPref> insertionAdapter;

   public SessionPrefDao_Impl(RoomDatabase database) {
      this.db = database;
      this.insertionAdapter = new EntityInsertionAdapter<SessionPref>(database) {
         public String createQuery() {
            // nullif(?, 0) turns the default id 0 into NULL so SQLite assigns the next
            // AUTOINCREMENT id; e.g. SessionPref(eventId = 5, sessionId = 9, isFavorite = true)
            // binds 0, 5, 9, 1 and gets a fresh id, while a nonzero id that already exists aborts
            // the insert.
            return "INSERT OR ABORT INTO `SessionPref` (`id`,`eventId`,`sessionId`,`isFavorite`) VALUES (nullif(?, 0),?,?,?)";
         }

         public void bind(SupportSQLiteStatement statement, SessionPref value) {
            statement.bindLong(1, value.getId());
            statement.bindLong(2, value.getEventId());
            statement.bindLong(3, value.getSessionId());
            // Booleans are stored as 1 or 0, and selectBy reads them back by comparing with 0.
            statement.bindLong(4, value.isFavorite() ? 1L : 0L);
         }
      };
      this.deleteByStatement = new SharedSQLiteStatement(database) {
         public String createQuery() {
            return "DELETE FROM SessionPref WHERE eventId = ? AND sessionId = ?";
         }
      };
   }

   public void insert(SessionPref... pref) {
      this.db.assertNotSuspendingTransaction();
      this.db.beginTransaction();

      try {
         // All given rows go in one transaction, so a failure on any row leaves none inserted.
         this.insertionAdapter.insert(pref);
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
      }

   }

   public void deleteBy(int eventId, int sessionId) {
      this.db.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = this.deleteByStatement.acquire();
      statement.bindLong(1, eventId);
      statement.bindLong(2, sessionId);
      this.db.beginTransaction();

      try {
         statement.executeUpdateDelete();
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
         // Released even when the delete throws, so the shared statement can be acquired again.
         this.deleteByStatement.release(statement);
      }

   }

   public List<SessionPref> selectBy(int eventId) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SessionPref WHERE eventId = ?", 1);
      query.bindLong(1, eventId);
      this.db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.db, query, false, null);

      ArrayList<SessionPref> list;
      try {
         // Indices are looked up by name once, so the row loop does not depend on the column order
         // of SELECT *; a missing column throws.
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int eventIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
         int sessionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionId");
         int isFavoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFavorite");
         // An event with no rows gives an empty list, not null.
         list = new ArrayList<SessionPref>(cursor.getCount());

         while(cursor.moveToNext()) {
            SessionPref pref = new SessionPref(cursor.getInt(idIndex), cursor.getInt(eventIdIndex),
                  cursor.getInt(sessionIdIndex), cursor.getInt(isFavoriteIndex) != 0);
            list.add(pref);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return list;
   }
}
