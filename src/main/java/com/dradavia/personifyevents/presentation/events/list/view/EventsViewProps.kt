/*
 * Input to the events view. The events list may be null, while recentEvents defaults to empty and
 * every callback defaults to a no-op. Item actions receive the tapped event along with these
 * props.
 */
package com.dradavia.personifyevents.presentation.events.list.view

import com.dradavia.personifyevents.business.events.model.Event
import com.dradavia.personifyevents.presentation.Props

data class EventsViewProps(
    val events: List<Event>? = null,
    val recentEvents: List<Event> = emptyList(),
    val searchQuery: String = "",
    val error: Any? = null,
    val obtainEvents: () -> Unit = {},
    val eventListItemAction: (Event, EventsViewProps) -> Unit = { _, _ -> },
    val recentEventListItemAction: (Event, EventsViewProps) -> Unit = { _, _ -> },
    val search: (String) -> Unit = {}
) : Props()
