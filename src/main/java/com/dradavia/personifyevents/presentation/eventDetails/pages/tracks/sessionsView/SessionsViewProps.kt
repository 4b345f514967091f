/*
 * State and callbacks for a sessions view: the sessions, the search query and selected date as
 * strings, the event's customization, handlers for choosing a date, tapping a session, toggling a
 * favourite and scrolling, and the time format flag.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView

import com.dradavia.personifyevents.business.eventDetails.EventCustomization
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.Props

data class SessionsViewProps(
    val sessions: List<Session>? = null,
    val query: String = "",
    val selectedDate: String = "",
    val customization: EventCustomization? = null,
    val onDateSelected: ((String) -> Unit)? = null,
    val onSelectSession: ((Session) -> Unit)? = null,
    val toggleFavorite: ((Session) -> Unit)? = null,
    val onScroll: (() -> Unit)? = null,
    val shouldShowMilitaryTime: Boolean = false
) : Props()
