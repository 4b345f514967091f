package com.dradavia.personifyevents.business.error

import com.dradavia.personifyevents.api.ApiClient
import com.dradavia.personifyevents.error.AppError
import com.dradavia.personifyevents.utils.redux.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException
import kotlin.concurrent.thread

/** Sends error reports to the error-reporting service. */
object ErrorSideEffect {
    /** Reports an uncaught error, then hands it on to the handler that was there before. */
    private class ReportingHandler(val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            // The app is about to end: the report goes out on its own thread, waited for briefly,
            // as the crashing thread may be the main thread.
            thread { send(AppError(e, fatal = true)) }.join(3000)
            previous?.uncaughtException(t, e) ?: e.printStackTrace()
        }
    }

    fun register() {
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (current !is ReportingHandler) Thread.setDefaultUncaughtExceptionHandler(ReportingHandler(current))
    }

    fun sendError(error: AppError) {
        GlobalScope.launch(Dispatchers.IO) { send(error) }
    }

    private fun send(error: AppError) {
        try {
            ApiClient.post("errors", error)
        } catch (e: IOException) {
            Logger.logMsg(this, "error report failed: ${e.message}")
        }
    }
}
