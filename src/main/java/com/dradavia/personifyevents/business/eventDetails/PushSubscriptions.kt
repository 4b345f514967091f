package com.dradavia.personifyevents.business.eventDetails

import com.dradavia.personifyevents.api.ApiClient
import com.dradavia.personifyevents.business.appSettings.AppSettingsAction
import com.dradavia.personifyevents.business.appSettings.AppSettingsSideEffect
import com.dradavia.personifyevents.business.appSettings.model.AppSettingType
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Logger
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Push messages of an event come on the topic "event_<id>". The open event's topic is subscribed
 * with the stored messaging token (the messaging service issues one the first time, and it is
 * persisted), and unsubscribed when the event is left.
 */
object PushSubscriptions {
    // One call at a time, in order, so an unsubscribe never overtakes its subscribe.
    @OptIn(ExperimentalCoroutinesApi::class)
    private val inOrder = Dispatchers.IO.limitedParallelism(1)

    private var topic: String? = null
    /** The token the open topic was subscribed with. */
    private var token: String? = null

    fun subscribe(eventId: Int) {
        val newTopic = "event_$eventId"
        topic = newTopic
        call {
            val token = AppSettingsSideEffect.readSetting(AppSettingType.Firebase_Messaging_Token)
                ?: JsonParser.parseString(ApiClient.post("push/tokens")).asJsonObject.get("token").asString
                    .also { ActionDispatcher.emit(AppSettingsAction.PERSIST_FIREBASE_MESSAGING_TOKEN, it) }
            this.token = token
            ApiClient.post("push/topics/$newTopic/subscribers", JsonObject().apply { addProperty("token", token) })
        }
    }

    fun unsubscribe() {
        val oldTopic = topic ?: return
        topic = null
        call { ApiClient.delete("push/topics/$oldTopic/subscribers/$token") }
    }

    private fun call(block: () -> Unit) {
        GlobalScope.launch(inOrder) {
            try {
                block()
            } catch (e: IOException) {
                Logger.logMsg(this@PushSubscriptions, "push subscription failed: ${e.message}")
            }
        }
    }
}
