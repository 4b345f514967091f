/*
 * Checks that opening the products page sends a page-load analytics event to the test server. It
 * also checks that the event's user id and session id match the ones the server issued.
 */
package com.dradavia.personifyevents.business.analytics

import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import org.junit.Assert.assertEquals
import org.junit.Test
import stubserver.services

class AnalyticsTest : AppTest() {
    /**
     * Copies the received events while holding a lock on the server object, so later sends cannot
     * change the list being checked.
     */
    private fun sent() = synchronized(server) { server.services.analyticsEvents.toList() }

    @Test
    fun aPageEventReachesTheServiceWithItsFieldsAndTheIssuedIds() {
        open(openEvent(), R.id.a_event_details_nav_products)
        settle { sent().any { it.get("screenName")?.asString == "ProductList" } }

        val event = sent().first { it.get("screenName")?.asString == "ProductList" }
        assertEquals("Load", event.get("action").asString)
        assertEquals("ProductList", event.get("screenContext").asString)
        assertEquals("Dashboard", event.get("source").asString)
        synchronized(server) {
            assertEquals(setOf(event.get("userId").asString), server.services.analyticsUsers)
            assertEquals(event.get("userId").asString, server.services.analyticsSessions[event.get("sessionId").asString])
        }
    }
}
