/*
 * Tests the app-settings flow end to end. Actions go through the dispatcher and change the
 * settings state, which the test reads from the store. Each change is then checked against a
 * second Room database opened on the same file. The second test checks that a persisted event is
 * reopened from the events list, and that it is cleared once that event's screen is left.
 */
package com.dradavia.personifyevents.business.appSettings

import android.content.Intent
import androidx.room.Room
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.business.appSettings.model.AppSettingType
import com.dradavia.personifyevents.database.appData.AppDatabase
import com.dradavia.personifyevents.database.appData.AppSetting
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.presentation.events.EventsActivity
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AppSettingsTest : AppTest() {
    /**
     * Looks the state up by its class in the store's reducer map. Because this is a getter, each
     * polling condition reads the current value.
     */
    private val state get() = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>().reducers[AppSettingsState::class]!!.obtainState() as AppSettingsState

    /** The settings as a second database instance reads them from storage. */
    private fun stored(): List<Pair<String?, String?>> {
        // Opens a separate instance on the "app_data" file, so the check sees what was written to
        // storage rather than the app's state in memory.
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "app_data").allowMainThreadQueries().build()
        return db.appSettingsDao().selectAll().map { it.key to it.value }.also { db.close() }
    }

    @Test
    fun settingsAreAddedReplacedAndRemovedInStorage() {
        val key = AppSettingType.Firebase_Messaging_Token.name
        ActionDispatcher.emit(AppSettingsAction.ADD_APP_SETTING, AppSetting(key = key, value = "a"))
        // Two adds with the same key must leave a single row that holds the later value.
        ActionDispatcher.emit(AppSettingsAction.ADD_APP_SETTING, AppSetting(key = key, value = "b"))
        settle { state.getSetting(AppSettingType.Firebase_Messaging_Token) == "b" }
        assertEquals(listOf(key to "b"), stored())

        ActionDispatcher.emit(AppSettingsAction.REMOVE_APP_SETTING, AppSettingType.Firebase_Messaging_Token)
        settle { state.settings?.isEmpty() == true }
        assertEquals(emptyList<Pair<String?, String?>>(), stored())
    }

    @Test
    fun selectedEventReopensAtStartUntilItIsLeft() {
        ActionDispatcher.emit(AppSettingsAction.PERSIST_SELECTED_EVENT, 6528)
        settle { state.persistedEventId == 6528 }

        val list = Robolectric.buildActivity(EventsActivity::class.java).setup().get()
        // The redirect to the stored event is not started during setup, so the test waits for it.
        settle { shadowOf(list).peekNextStartedActivity() != null }
        val started = shadowOf(list).nextStartedActivity
        assertEquals(EventDetailsActivity::class.java.name, started.component?.className)
        assertEquals(6528, started.getIntExtra(EventDetailsActivity.EXTRA_EVENT_ID, -1))

        val event = Robolectric.buildActivity(EventDetailsActivity::class.java, Intent(started)).setup()
        settle()
        event.get().finish()
        // Drives the lifecycle through to destroy, because leaving the event is what clears the
        // persisted id.
        event.pause().stop().destroy()
        settle { state.settings != null && state.persistedEventId == null }
        assertNull(state.persistedEventId)
        assertEquals(emptyList<Pair<String?, String?>>(), stored().filter { it.first == AppSettingType.Persisted_Event.name })
    }
}
