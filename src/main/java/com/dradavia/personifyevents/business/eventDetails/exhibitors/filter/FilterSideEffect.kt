/*
 * Turns each filter request into an ExhibitorFilter published as FILTERS_UPDATED, and then loads
 * the sub-categories of the chosen top-level category. The top-level categories offered are those
 * that hold at least one exhibitor, and the sub-categories are the categories whose parentId
 * equals the chosen key. Category reads happen in background coroutines, while select emits on
 * whatever thread calls it.
 */
package com.dradavia.personifyevents.business.eventDetails.exhibitors.filter

import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.ExhibitorFilter
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.ExhibitorProps
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.UpdateFilter
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.UpdateNavFilter
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.UpdateSubFilter
import com.dradavia.personifyevents.database.eventData.EventDatabase
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Works out the category filters offered and turns each filter request into the chosen filter. */
object FilterSideEffect {
    /**
     * The current event's categories; an event without any yields an empty list.
     */
    private fun categories() = EventDatabase.current().exhibitorCategories ?: emptyList()

    /** The top-level categories that at least one exhibitor is in. */
    fun obtainFilters(props: ExhibitorProps) {
        GlobalScope.launch(Dispatchers.IO) {
            // Exhibitors with null categoryIds add nothing to the set.
            val used = props.exhibitors.flatMap { it.categoryIds ?: emptyList() }.toSet()
            ActionDispatcher.emit(
                FilterAction.OBTAIN_FILTERS_SUCCESS,
                props.categories.filter { it.parentId == null && it.id in used }
            )
        }
    }

    fun updateFilter(filter: UpdateFilter) = select(filter.categoryId, null)

    fun updateNavFilter(filter: UpdateNavFilter) {
        GlobalScope.launch(Dispatchers.IO) {
            // A known sub-category's parentId replaces the given categoryId; for example, sub 12
            // with parent 3 selects (3, 12). An unknown sub-category or a null parent falls back
            // to categoryId.
            val parent = filter.subCategoryId?.let { sub -> categories().firstOrNull { it.id == sub }?.parentId }
            select(parent ?: filter.categoryId, filter.subCategoryId)
        }
    }

    fun updateSubFilterByKey(filter: UpdateSubFilter) = select(filter.key, filter.subCategoryId)

    /**
     * Keeps the category and drops only the sub-category.
     */
    fun clearSubFilterByKey(filter: UpdateSubFilter) = select(filter.key, null)

    /** The sub-categories of the category [UpdateSubFilter.key]; none for "all". */
    fun obtainSubFiltersByKey(filter: UpdateSubFilter) {
        GlobalScope.launch(Dispatchers.IO) {
            // A null key, meaning all, yields no sub-categories.
            val subs = filter.key?.let { key -> categories().filter { it.parentId == key } } ?: emptyList()
            ActionDispatcher.emit(FilterAction.OBTAIN_SUB_FILTER_BY_KEY_SUCCESS, subs)
        }
    }

    private fun select(categoryId: Int?, subCategoryId: Int?) {
        ActionDispatcher.emit(FilterAction.FILTERS_UPDATED, ExhibitorFilter(categoryId, subCategoryId))
        // The filter is emitted first, and the sub-categories arrive later from their own
        // coroutine.
        obtainSubFiltersByKey(UpdateSubFilter(categoryId))
    }
}
