/*
 * Props for one speaker list row: the speaker and a no-argument selection callback, both nullable.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.view

import com.dradavia.personifyevents.database.eventData.speakers.SpeakerItem
import com.dradavia.personifyevents.presentation.Props

data class SpeakerListItemProps(
    val model: SpeakerItem? = null,
    val onSelected: (() -> Unit)? = null
) : Props()
