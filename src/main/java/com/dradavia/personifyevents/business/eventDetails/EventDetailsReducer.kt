/*
 * Keeps EventDetailsState in step with the open event. SETUP_EVENT resets every field for the new
 * id without notifying anyone. SETUP_EVENT_SUCCESS fills the fields from the stored EventData and
 * notifies EVENT. The portal address and the events-list entry each have their own action and
 * state key.
 */
package com.dradavia.personifyevents.business.eventDetails

import android.graphics.Color
import com.dradavia.personifyevents.business.eventDetail.EventDetailAction
import com.dradavia.personifyevents.business.events.model.Event
import com.dradavia.personifyevents.database.eventData.EventData
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer

class EventDetailsReducer : Reducer<EventDetailsState>(EventDetailsState()) {
    override fun reduce(action: IAction, data: Any?) {
        when (action) {
            EventDetailsAction.SETUP_EVENT -> {
                // Reset quietly: subscribers hear of the new event only when SETUP_EVENT_SUCCESS
                // arrives. The eventDetail reset is not announced either.
                state.eventId = data as Int
                state.eventName = null
                state.customization = EventCustomization()
                state.settings = emptyList()
                state.loginType = null
                state.requireLogin = false
                state.messages = null
                state.portalUrl = null
                state.eventDetail = null
            }
            EventDetailsAction.SETUP_EVENT_SUCCESS -> {
                val event = (data as EventData).event
                state.eventName = event?.name
                // Each colour is parsed on its own. A missing or unparsable one, e.g. "blue-ish",
                // becomes null while the others keep their values.
                state.customization = EventCustomization(
                    parseColor(event?.themeColor), parseColor(event?.titleColor), parseColor(event?.hintColor)
                )
                state.settings = data.settings ?: emptyList()
                // Matched by exact, case-sensitive enum name; an unknown or missing name leaves
                // loginType null.
                state.loginType = LoginType.values().firstOrNull { it.name == event?.loginType }
                state.requireLogin = event?.requireLogin ?: false
                state.messages = data.messages
                state.portalUrl = event?.portalUrl
                state.notifySubscribers(EventDetailsStateKey.EVENT)
            }
            EventDetailsAction.SET_EVENT_PORTAL_URL_SUCCESS -> {
                state.portalUrl = data as String?
                state.notifySubscribers(EventDetailsStateKey.PORTAL_URL)
            }
            EventDetailAction.EVENT_DETAIL_OBTAIN_SUCCESS -> {
                state.eventDetail = data as Event
                state.notifySubscribers(EventDetailsStateKey.EVENT_DETAIL)
            }
        }
    }

    /**
     * Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a few colour names. Anything else throws
     * IllegalArgumentException, which becomes null here.
     */
    private fun parseColor(color: String?): Int? =
        color?.let { try { Color.parseColor(it) } catch (e: IllegalArgumentException) { null } }
}
