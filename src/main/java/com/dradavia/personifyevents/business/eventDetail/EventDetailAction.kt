/*
 * Actions to fetch one event's entry and to hand it on.
 */
package com.dradavia.personifyevents.business.eventDetail

import com.dradavia.personifyevents.utils.redux.IAction

enum class EventDetailAction : IAction {
    EVENT_DETAIL_OBTAIN,
    EVENT_DETAIL_OBTAIN_SUCCESS
}
