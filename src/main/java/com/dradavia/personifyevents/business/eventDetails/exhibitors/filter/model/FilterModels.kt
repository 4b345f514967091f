package com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model

import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.database.eventData.exhibitors.ExhibitorCategory

/** The chosen category filter: a top-level category and one of its sub-categories; null = all. */
data class ExhibitorFilter(val categoryId: Int? = null, val subCategoryId: Int? = null)

/** What the filters offered are worked out from. */
data class ExhibitorProps(val exhibitors: List<Exhibitor>, val categories: List<ExhibitorCategory>)

/** Choose a top-level category (null: all). */
data class UpdateFilter(val categoryId: Int?)

/** The filter a link opens the list with; a sub-category alone brings its parent. */
data class UpdateNavFilter(val categoryId: Int?, val subCategoryId: Int?)

/** A sub-category choice under the category [key]. */
data class UpdateSubFilter(val key: Int?, val subCategoryId: Int? = null)
