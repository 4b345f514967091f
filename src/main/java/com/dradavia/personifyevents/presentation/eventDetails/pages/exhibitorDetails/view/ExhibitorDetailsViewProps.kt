/*
 * Props for the exhibitor detail view: the exhibitor (null while unknown), the event colours, the
 * callbacks its taps run and the allowed contact items.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.view

import android.net.Uri
import com.dradavia.personifyevents.business.eventDetails.EventCustomization
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.presentation.Props

/** Which contact items the event allows. */
data class ContactViewSetting(val email: Boolean = false, val phone: Boolean = false, val url: Boolean = false)

/**
 * All callbacks default to doing nothing, and all contact items default to hidden.
 */
data class ExhibitorDetailsViewProps(
    val exhibitor: Exhibitor? = null,
    val customization: EventCustomization = EventCustomization(),
    val onMapIt: () -> Unit = {},
    val toggleFavorite: (Exhibitor) -> Unit = {},
    val toggleVisited: (Exhibitor) -> Unit = {},
    val callToNumber: (String) -> Unit = {},
    val sendEmail: (String) -> Unit = {},
    val openUrl: (Uri) -> Unit = {},
    val contact: ContactViewSetting = ContactViewSetting()
) : Props()
