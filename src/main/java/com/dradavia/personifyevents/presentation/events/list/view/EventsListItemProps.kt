/*
 * One event row: its event and a no-argument tap callback, both optional.
 */
package com.dradavia.personifyevents.presentation.events.list.view

import com.dradavia.personifyevents.business.events.model.Event
import com.dradavia.personifyevents.presentation.Props

data class EventsListItemProps(
    val model: Event? = null,
    val onSelectEvent: (() -> Unit)? = null
) : Props()
