/*
 * Props for the show special details view and its info section. The info section props carry the
 * special's fields already split out, along with the same two click callbacks and event id as the
 * outer props, and every field defaults to null.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecialsDetails.view

import com.dradavia.personifyevents.database.eventData.showSpecials.ShowSpecialItem
import com.dradavia.personifyevents.presentation.Props

data class ShowSpecialDetailsViewProps(
    val showSpecialItem: ShowSpecialItem? = null,
    val onExhibitorNameSelected: (() -> Unit)? = null,
    val onBoothNameSelected: (() -> Unit)? = null,
    val eventId: Int? = null
) : Props()

data class ShowSpecialDetailsInfoSectionViewProps(
    val ssId: Int? = null,
    val showSpecialName: String? = null,
    val showSpecialDescription: String? = null,
    val exhibitorName: String? = null,
    val boothName: String? = null,
    val onExhibitorNameSelected: (() -> Unit)? = null,
    val onBoothNameSelected: (() -> Unit)? = null,
    val eventId: Int? = null
) : Props()
