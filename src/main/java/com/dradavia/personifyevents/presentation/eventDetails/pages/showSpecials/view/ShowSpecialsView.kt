/*
 * Shows either the specials list or an empty-state message, chosen from the props on each
 * applyProps. bindView must run once before applyProps: it looks up the lateinit list and
 * empty-state views, attaches the single reused adapter and forwards every scroll-state change to
 * props.onScroll. applyProps then either picks a message or builds one row props per special, and
 * shows exactly one of the two views.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecials.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps

/** The show specials list, or the loading, empty or no-match text. */
class ShowSpecialsView : LinearLayout, ICustomView<ShowSpecialsViewProps> {
    private var props = ShowSpecialsViewProps()
    private val listAdapter = ShowSpecialListAdapter()
    private lateinit var list: RecyclerView
    private lateinit var emptyState: EmptyStateView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_show_specials_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_show_specials_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_show_specials_view, this)
    }

    override fun bindView() {
        list = findViewById(R.id.a_event_details_f_show_specials_view_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = listAdapter
        // The listener reads props when the scroll state changes, so it follows the latest
        // onScroll without being added again.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                props.onScroll()
            }
        })
        emptyState = findViewById(R.id.a_event_details_f_show_specials_view_empty_state)
        emptyState.bindView()
    }

    override fun applyProps(newProps: ShowSpecialsViewProps) {
        props = newProps
        val showSpecials = newProps.showSpecials
        // Null means loading, a non-empty list shows rows, and an empty list shows the empty or
        // the no-match text depending on the query; for example an empty list with query "abc"
        // gives show_specials_empty_search.
        val emptyText = when {
            showSpecials == null -> R.string.show_specials_loading
            showSpecials.isNotEmpty() -> null
            newProps.query.isEmpty() -> R.string.show_specials_empty
            else -> R.string.show_specials_empty_search
        }
        if (emptyText != null) {
            emptyState.applyProps(EmptyStateViewProps(resources.getString(emptyText)))
        } else {
            // The !! holds because emptyText is null only in the non-empty branch; while the empty
            // state is shown the adapter keeps its old rows.
            listAdapter.applyProps(ShowSpecialListAdapterProps(showSpecials!!.map {
                ShowSpecialListItemProps(it) { props.onSelected(it) }
            }))
        }
        list.visibility = if (emptyText == null) View.VISIBLE else View.GONE
        emptyState.visibility = if (emptyText == null) View.GONE else View.VISIBLE
    }
}
