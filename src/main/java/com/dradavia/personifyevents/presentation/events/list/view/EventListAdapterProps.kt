/*
 * Row props for the events list, empty by default.
 */
package com.dradavia.personifyevents.presentation.events.list.view

import com.dradavia.personifyevents.presentation.Props

data class EventListAdapterProps(val items: List<EventsListItemProps> = emptyList()) : Props()
