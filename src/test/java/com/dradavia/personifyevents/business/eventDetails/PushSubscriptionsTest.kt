/*
 * Checks push topic handling for event 6528. Opening the event subscribes the stored messaging
 * token to topic "event_6528" on the test server, and destroying the activity unsubscribes it. A
 * second open reuses the same token, so the server has issued only one.
 */
package com.dradavia.personifyevents.business.eventDetails

import android.content.Intent
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.business.appSettings.AppSettingsState
import com.dradavia.personifyevents.business.appSettings.model.AppSettingType
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.Store
import org.junit.Assert.assertEquals
import org.junit.Test
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import stubserver.services

class PushSubscriptionsTest : AppTest() {
    /**
     * Takes a snapshot under the server lock. A topic that was never created reads as an empty
     * set.
     */
    private fun subscribers() = synchronized(server) { server.services.topics["event_6528"]?.toSet() ?: emptySet() }

    @Test
    fun openingAnEventSubscribesItsTopicWithTheStoredTokenAndLeavingUnsubscribes() {
        val intent = Intent(app, EventDetailsActivity::class.java).putExtra(EventDetailsActivity.EXTRA_EVENT_ID, 6528)
        val event = Robolectric.buildActivity(EventDetailsActivity::class.java, intent).setup()
        settle { subscribers().isNotEmpty() }
        val settings = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>().reducers[AppSettingsState::class]!!.obtainState() as AppSettingsState
        // The token may reach the settings state after the subscription shows up, so the test
        // waits for it as well.
        settle { settings.getSetting(AppSettingType.Firebase_Messaging_Token) != null }
        assertEquals(setOf(settings.getSetting(AppSettingType.Firebase_Messaging_Token)), subscribers())

        event.get().finish()
        // Under Robolectric, finish() alone does not run the lifecycle; pause, stop and destroy
        // drive it to the end, where the unsubscribe happens.
        event.pause().stop().destroy()
        settle { subscribers().isEmpty() }
        assertEquals(emptySet<String>(), subscribers())

        // The next open uses the stored token; no new one is issued.
        Robolectric.buildActivity(EventDetailsActivity::class.java, intent).setup()
        settle { subscribers().isNotEmpty() }
        assertEquals(setOf(settings.getSetting(AppSettingType.Firebase_Messaging_Token)), subscribers())
        assertEquals(1, synchronized(server) { server.services.pushTokens.size })
    }
}
