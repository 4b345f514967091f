/*
 * Holds what EventDetailsReducer fills for the open event: id, name, colours, settings, login type
 * and requirement, messages, portal address and events-list entry. Each EventDetailsStateKey names
 * the notice sent when its group changes.
 */
package com.dradavia.personifyevents.business.eventDetails

import com.dradavia.personifyevents.business.events.model.Event
import com.dradavia.personifyevents.database.eventData.message.Message
import com.dradavia.personifyevents.database.eventData.settings.EventSetting
import com.dradavia.personifyevents.database.eventData.settings.EventSettingType
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.State

enum class EventDetailsStateKey : IStateKey {
    EVENT,
    PORTAL_URL,
    EVENT_DETAIL
}

/** The open event: its id, colours, settings, login and messages. */
class EventDetailsState : State() {
    var eventId: Int? = null
    var eventName: String? = null
    var customization: EventCustomization = EventCustomization()
    var settings: List<EventSetting> = emptyList()
    var loginType: LoginType? = null
    var requireLogin: Boolean = false
    var messages: List<Message>? = null
    var portalUrl: String? = null
    var eventDetail: Event? = null

    /**
     * A setting's name is compared with the EventSettingType's name; the first match wins and none
     * gives null.
     */
    fun getSetting(type: EventSettingType): String? = settings.firstOrNull { it.name == type.name }?.value

    /**
     * True only for "true" in any letter case; an absent value or other text such as "yes" or "1"
     * gives false.
     */
    val isMilitaryTimeFormat: Boolean
        get() = getSetting(EventSettingType.MilitaryTime)?.toBoolean() ?: false
}
