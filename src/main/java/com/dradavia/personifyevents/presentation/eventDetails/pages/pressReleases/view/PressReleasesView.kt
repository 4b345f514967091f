/*
 * A LinearLayout that shows either the press-release list or an empty-state message. Every
 * constructor inflates the same layout into this view. bindView then looks up the list and
 * empty-state children and connects the adapter and scroll listener, so applyProps must only be
 * called after bindView. Each new props value is turned into per-item props whose callbacks pass
 * the chosen release to the page's onSelected.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.pressReleases.view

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

class PressReleasesView : LinearLayout, ICustomView<PressReleasesViewProps> {
    private var props = PressReleasesViewProps()
    private val listAdapter = PressReleaseListAdapter()
    private lateinit var pressReleaseList: RecyclerView
    private lateinit var emptyState : EmptyStateView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_press_release_view, this)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_press_release_view, this)
    }
    constructor(context: Context, attrs:AttributeSet, defStyle:Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_press_release_view, this)
    }

    override fun bindView() {
        pressReleaseList = findViewById(R.id.a_event_details_f_press_release_view_list)
        pressReleaseList.layoutManager = LinearLayoutManager(pressReleaseList.context)
        // Stable ids keep rows tied to pressReleaseId across the adapter's full
        // notifyDataSetChanged refreshes.
        listAdapter.setHasStableIds(true)
        pressReleaseList.adapter = listAdapter
        pressReleaseList.setHasFixedSize(true)
        pressReleaseList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Every scroll state change, including the start of a drag, calls onScroll. It reads
            // the current props, so the callback from the most recent applyProps is the one used.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                props.onScroll?.invoke()
            }
        })

        emptyState = findViewById(R.id.a_event_details_f_press_release_view_empty_state)
        emptyState.bindView()
    }

    override fun applyProps(newProps: PressReleasesViewProps) {
        props = newProps
        updateView(props)
    }

    private fun updateView(props: PressReleasesViewProps) {
        // The cases are checked in order: null means still loading; an empty list with no query
        // means there are no releases; an empty list with a query means no matches; anything else
        // fills the list. For example, the query "abc" with zero matches shows the empty-search
        // message.
        val pressReleases = props.pressReleases

        if (pressReleases == null) {
            showEmptyState(resources.getString(R.string.press_releases_loading))

            return
        }

        if (pressReleases.isEmpty() && props.query.isEmpty()) {
            showEmptyState(resources.getString(R.string.press_releases_empty))

            return
        }

        if (pressReleases.isEmpty() && props.query.isNotEmpty()) {
            showEmptyState(resources.getString(R.string.press_releases_empty_search))

            return
        }

        if (pressReleases.isNotEmpty()) {
            val prop = mutableListOf<PressReleaseListItemProps>()

            pressReleases.forEach{
                // Each item's callback captures its own release, so a tap reports that exact
                // release to props.onSelected.
                prop.add(PressReleaseListItemProps(it, { props.onSelected?.invoke(it) }))
            }

            // The adapter is updated only when there are items. In the empty cases it keeps its
            // old rows, hidden behind the empty state.
            listAdapter.applyProps(PressReleaseAdapterProps(prop))
            showPressReleases()
        }
    }

    private fun showPressReleases() {
        pressReleaseList.visibility = View.VISIBLE
        emptyState.visibility = View.GONE
    }

    private fun showEmptyState(title: String) {
        pressReleaseList.visibility = View.GONE
        // The props are applied before the empty state is made visible, so it never shows an old
        // title.
        emptyState.applyProps(EmptyStateViewProps(title))
        emptyState.visibility = View.VISIBLE
    }
}
