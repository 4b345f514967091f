package com.dradavia.personifyevents.database.eventData.exhibitors

/** A category; a sub-category names its parent category. */
data class ExhibitorCategory(
    val id: Int,
    val name: String? = null,
    val parentId: Int? = null
)
