/*
 * Carries everything the session details view renders from: the session, event colors, callbacks
 * for map, favorite, URL and rating, and a clock-format flag. Every field has a default, so an
 * empty instance is valid.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.sessionDetails.sessionDetailsView

import android.net.Uri
import com.dradavia.personifyevents.business.eventDetails.EventCustomization
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.Props

data class SessionDetailsViewProps(
    val session: Session? = null,
    val customizationColors: EventCustomization? = null,
    val openMapPage: ((Session) -> Unit)? = null,
    val toggleFavorite: ((Session) -> Unit)? = null,
    val openUrl: ((Uri) -> Unit)? = null,
    val rateSession: (() -> Unit)? = null,
    val rateSessionUrl: String? = null,
    val shouldShowMilitaryTime: Boolean = false
) : Props()
