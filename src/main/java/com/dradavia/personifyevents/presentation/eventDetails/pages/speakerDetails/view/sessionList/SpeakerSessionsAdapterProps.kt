/*
 * Props for the speaker sessions adapter: one item props per row, empty by default.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view.sessionList

import com.dradavia.personifyevents.presentation.Props

data class SpeakerSessionsAdapterProps(val items: List<SpeakerSessionItemProps> = emptyList()) : Props()
