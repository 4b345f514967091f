/*
 * Props for the speaker list adapter, one item per row, empty by default.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.view

import com.dradavia.personifyevents.presentation.Props

data class SpeakerListAdapterProps(val items: List<SpeakerListItemProps> = emptyList()) : Props()
