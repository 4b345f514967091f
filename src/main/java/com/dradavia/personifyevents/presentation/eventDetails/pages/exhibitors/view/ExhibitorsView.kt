/*
 * Draws the exhibitors page from props: category and sub-category choosers, the exhibitor list,
 * and an empty-state line in place of the list when there are no rows. bindView sets up the list,
 * its adapter and its scroll callback, and must run before applyProps. Each applyProps stores the
 * props, refreshes both choosers, hides the sub-category chooser when it has no options and picks
 * the empty-state text.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.eventData.exhibitors.ExhibitorCategory
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps

/** The category and sub-category choosers over the exhibitor list, or a line saying why it is empty. */
class ExhibitorsView : LinearLayout, ICustomView<ExhibitorsViewProps> {
    private lateinit var category: Spinner
    private lateinit var subCategory: Spinner
    private lateinit var list: RecyclerView
    private lateinit var emptyState: EmptyStateView
    private val listAdapter = ExhibitorListAdapter()
    /**
     * Listeners read this when they fire, so they reach the latest callbacks.
     */
    private var props = ExhibitorsViewProps()

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_exhibitors_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_exhibitors_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_exhibitors_view, this)
    }

    override fun bindView() {
        category = findViewById(R.id.a_event_details_f_exhibitors_view_category)
        subCategory = findViewById(R.id.a_event_details_f_exhibitors_view_sub_category)
        list = findViewById(R.id.a_event_details_f_exhibitors_view_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = listAdapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Every scroll state change, settling to idle included, calls onScroll.
                props.onScroll()
            }
        })
        emptyState = findViewById(R.id.a_event_details_f_exhibitors_view_empty_state)
        emptyState.bindView()
    }

    override fun applyProps(newProps: ExhibitorsViewProps) {
        props = newProps
        showChooser(category, R.string.exhibitors_all_categories, newProps.filters, newProps.filter.categoryId) {
            props.onCategorySelected(it)
        }
        showChooser(subCategory, R.string.exhibitors_all_sub_categories, newProps.subFilters, newProps.filter.subCategoryId) {
            props.onSubCategorySelected(it)
        }
        subCategory.visibility = if (newProps.subFilters.isEmpty()) View.GONE else View.VISIBLE

        val exhibitors = newProps.exhibitors
        val emptyTitle = when {
            exhibitors == null -> R.string.exhibitors_loading
            exhibitors.isNotEmpty() -> null
            // An empty list with no query and no category means the event has no exhibitors. Any
            // query, or a category such as 4, gives the no-match text instead.
            newProps.query.isEmpty() && newProps.filter.categoryId == null -> R.string.exhibitors_empty
            else -> R.string.exhibitors_empty_search
        }
        // The adapter is fed even when the list is hidden, so old rows do not linger.
        listAdapter.update(exhibitors ?: emptyList(), newProps.onSelect)
        list.visibility = if (emptyTitle == null) View.VISIBLE else View.GONE
        emptyState.visibility = if (emptyTitle == null) View.GONE else View.VISIBLE
        emptyTitle?.let { emptyState.applyProps(EmptyStateViewProps(title = resources.getString(it))) }
    }

    /**
     * Shows "all" and the [options], with [selectedId] chosen. Only a choice by the user calls
     * [onChosen]; setting the shown choice here does not.
     */
    private fun showChooser(spinner: Spinner, allTitle: Int, options: List<ExhibitorCategory>, selectedId: Int?, onChosen: (Int?) -> Unit) {
        // Detached first, so nothing set here reaches the old listener.
        spinner.onItemSelectedListener = null
        // Position 0 is always "all" and option i sits at i + 1; a null name shows as empty text.
        val names = listOf(resources.getString(allTitle)) + options.map { it.name ?: "" }
        @Suppress("UNCHECKED_CAST")
        val adapter = spinner.adapter as ArrayAdapter<String>?
        if (adapter == null || (0 until adapter.count).map { adapter.getItem(it) } != names) {
            // A new adapter is made only when the names differ, so an unchanged chooser keeps its
            // adapter.
            spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, names)
        }
        // indexOfFirst gives -1 for no match, so a null or unknown id lands on 0, "all"; id 7 at
        // index 2 gives position 3.
        val position = options.indexOfFirst { it.id == selectedId } + 1
        spinner.setSelection(position)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, chosen: Int, id: Long) {
                // Spinner reports selections later, at layout, so this listener can still hear the
                // choice set above; comparing with position drops it. Choosing 0 gives
                // getOrNull(-1), which is null and means "all".
                if (chosen != position) onChosen(options.getOrNull(chosen - 1)?.id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
