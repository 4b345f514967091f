/*
 * Row props for the sessions list; empty by default, so no rows show.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView

import com.dradavia.personifyevents.presentation.Props

data class SessionsListAdapterProps(val items: List<SessionsListItemProps> = emptyList()) : Props()
