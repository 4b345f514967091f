/*
 * Props for the show specials list, its adapter and each row; unlike the product and press release
 * props, every callback here is non-null with an empty default, so the views call them directly.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecials.view

import com.dradavia.personifyevents.database.eventData.showSpecials.ShowSpecialItem
import com.dradavia.personifyevents.presentation.Props

data class ShowSpecialsViewProps(
    val showSpecials: List<ShowSpecialItem>? = null,
    val query: String = "",
    val onSelected: (ShowSpecialItem) -> Unit = {},
    val onScroll: () -> Unit = {}
) : Props()

data class ShowSpecialListAdapterProps(val items: List<ShowSpecialListItemProps> = emptyList()) : Props()

data class ShowSpecialListItemProps(
    val model: ShowSpecialItem? = null,
    val onSelected: () -> Unit = {}
) : Props()
