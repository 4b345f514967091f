/*
 * Listens to every dispatched action and opens an outside app for the four route actions, using
 * the Uri passed as the action's data. Any other action is ignored.
 */
package com.dradavia.personifyevents.router

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.dradavia.personifyevents.application.DradaviaEvents
import com.dradavia.personifyevents.utils.redux.ActionListener
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Logger

/** Turns each RouteAction into the Intent that opens the outside app. */
object Router : ActionListener {
    override fun dispatch(action: IAction, data: Any?) {
        val intent = when (action) {
            // Media links get a video MIME type so video players are offered.
            RouteAction.EXTERNAL_ROUTE_TO_MEDIA_PLAYER -> Intent(Intent.ACTION_VIEW).setDataAndType(data as Uri, "video/*")
            RouteAction.EXTERNAL_ROUTE_TO_BROWSER -> Intent(Intent.ACTION_VIEW, data as Uri)
            RouteAction.EXTERNAL_ROUTE_CALL -> Intent(Intent.ACTION_CALL, data as Uri)
            RouteAction.EXTERNAL_ROUTE_EMAIL -> Intent(Intent.ACTION_SENDTO, data as Uri)
            else -> return
        }
        // This flag is needed because the intent is started from the application context, not from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With no app to handle the intent, the failure is logged and dropped instead of crashing.
        try {
            DradaviaEvents.instance.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.logMsg(this, "no app for $intent")
        }
    }
}
