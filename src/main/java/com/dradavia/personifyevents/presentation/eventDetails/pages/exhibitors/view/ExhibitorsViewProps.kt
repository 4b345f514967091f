package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view

import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.ExhibitorFilter
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.database.eventData.exhibitors.ExhibitorCategory
import com.dradavia.personifyevents.presentation.Props

/**
 * [exhibitors] are the ones to list (null while loading); [filters] and [subFilters] the
 * categories offered; the selection callbacks get a category id, null for "all".
 */
data class ExhibitorsViewProps(
    val exhibitors: List<Exhibitor>? = null,
    val query: String = "",
    val filters: List<ExhibitorCategory> = emptyList(),
    val subFilters: List<ExhibitorCategory> = emptyList(),
    val filter: ExhibitorFilter = ExhibitorFilter(),
    val onSelect: (Exhibitor) -> Unit = {},
    val onCategorySelected: (Int?) -> Unit = {},
    val onSubCategorySelected: (Int?) -> Unit = {},
    val onScroll: () -> Unit = {}
) : Props()
