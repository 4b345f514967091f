/*
 * Immutable props passed from the press release screen to its adapter and then to each row; every
 * field has a default, so a bare constructor call gives an empty instance with no callbacks.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.pressReleases.view

import com.dradavia.personifyevents.database.eventData.pressReleases.PressReleaseItem
import com.dradavia.personifyevents.presentation.Props

data class PressReleasesViewProps(
    val pressReleases: List<PressReleaseItem>? = null,
    val query: String = "",
    val onSelected: ((PressReleaseItem) -> Unit)? = null,
    val onScroll: (() -> Unit)? = null
) : Props()

data class PressReleaseAdapterProps(val items: List<PressReleaseListItemProps> = emptyList()) : Props()

data class PressReleaseListItemProps(
    val model: PressReleaseItem? = null,
    val onSelected: (() -> Unit)? = null
) : Props()
