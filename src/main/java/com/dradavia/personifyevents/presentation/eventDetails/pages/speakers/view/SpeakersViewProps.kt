/*
 * Props for the speaker list screen: speakers with their session ids, the search query, event
 * customization and two nullable callbacks for selection and scrolling.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.view

import com.dradavia.personifyevents.business.eventDetails.EventCustomization
import com.dradavia.personifyevents.business.eventDetails.speakers.model.SpeakerWithSessionIds
import com.dradavia.personifyevents.presentation.Props

data class SpeakersViewProps(
    val speakers: List<SpeakerWithSessionIds>? = null,
    val query: String = "",
    val customization: EventCustomization? = null,
    val onSelected: ((SpeakerWithSessionIds) -> Unit)? = null,
    val onScroll: (() -> Unit)? = null
) : Props()
