/*
 * Checks both paths that report errors to the test server. An error sent as an action arrives
 * marked non-fatal. An exception thrown on a plain thread is reported as fatal, with its message
 * and class name.
 */
package com.dradavia.personifyevents.business.error

import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.error.AppError
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import stubserver.services
import kotlin.concurrent.thread

class ErrorTest : AppTest() {
    private fun reports() = synchronized(server) { server.services.errorReports.toList() }

    @Test
    fun aSentErrorReachesTheService() {
        ActionDispatcher.emit(ErrorAction.SEND_ERROR, AppError("sync failed", "IOException"))
        settle { reports().isNotEmpty() }
        assertEquals("sync failed", reports().single().get("message").asString)
        assertEquals(false, reports().single().get("fatal").asBoolean)
    }

    @Test
    fun anUncaughtErrorIsReportedAsFatal() {
        settle()
        thread { throw IllegalStateException("boom") }.join()
        settle { reports().isNotEmpty() }
        // single() also fails the test if more than one report arrived.
        val report = reports().single()
        assertEquals("boom", report.get("message").asString)
        assertEquals(IllegalStateException::class.java.name, report.get("type").asString)
        assertEquals(true, report.get("fatal").asBoolean)
    }
}
