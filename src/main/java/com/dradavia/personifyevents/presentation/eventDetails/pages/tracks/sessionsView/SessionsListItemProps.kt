/*
 * Everything one session row needs: the session, an optional tint, the tap callbacks and whether
 * times are shown converted. Every field defaults to null or off.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView

import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.Props

data class SessionsListItemProps(
    val session: Session? = null,
    val themeColor: Int? = null,
    val onSelectSession: ((Session) -> Unit)? = null,
    val toggleFavorite: ((Session) -> Unit)? = null,
    val shouldShowMilitaryTime: Boolean = false
) : Props()
