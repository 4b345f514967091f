/*
 * Checks that the session-preference DAO deletes and selects by event id and session id together.
 * A row with the same session id under another event must be left alone.
 */
package com.dradavia.personifyevents.database.appData

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionPrefDaoTest {
    @Test
    fun deleteAndSelectTouchOnlyTheGivenEventAndSession() {
        // An in-memory database with main-thread queries allowed keeps the test synchronous and
        // leaves no file behind.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        val dao = db.sessionPrefDao()
        dao.insert(SessionPref(eventId = 1, sessionId = 10, isFavorite = true), SessionPref(eventId = 1, sessionId = 11, isFavorite = false),
            SessionPref(eventId = 2, sessionId = 10, isFavorite = true))

        dao.deleteBy(1, 10)

        assertEquals(listOf(11 to false), dao.selectBy(1).map { it.sessionId to it.isFavorite })
        assertEquals(listOf(10 to true), dao.selectBy(2).map { it.sessionId to it.isFavorite })
        db.close()
    }
}
