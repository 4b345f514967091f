package com.dradavia.personifyevents.presentation.events.list.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps
import com.dradavia.personifyevents.presentation.components.searchView.SearchView
import com.dradavia.personifyevents.presentation.components.searchView.SearchViewProps
import com.lanreren.appformembers.Presentation.Components.AlertDialog

/**
 * Events screen built from one inflated layout: a search title, a search field, a results list, a
 * recent-events section, an empty-state panel and a top spacer whose height is set or animated for
 * each state. Callers must run bindView once after construction and before applyProps, because
 * applyProps and updateView touch the lateinit subviews.
 */
public class EventsView : LinearLayout, ICustomView<EventsViewProps> {
    /**
     * Starts as a default instance and is replaced on each applyProps; the retry handler reads
     * this field when tapped, so it calls obtainEvents from the latest props.
     */
    private var props: EventsViewProps = EventsViewProps()

    // Subviews
    private lateinit var searchTitle: TextView
    private lateinit var searchView: SearchView
    private lateinit var eventList: RecyclerView
    private lateinit var recentEventSection: LinearLayout
    private lateinit var recentEventList: RecyclerView
    private lateinit var emptyState: EmptyStateView
    private lateinit var bottomSpacer: Space
    private lateinit var topSpacer: Space
    private lateinit var alert: AlertDialog

    // Adapters
    private val eventListAdapter = EventsListAdapter()
    /**
     * Separate adapter instances so the search results and the recent events each hold their own
     * item list.
     */
    private val recentEventListAdapter = EventsListAdapter()

    /**
     * Together with props, this flag picks which section updateView shows; bindView seeds it from
     * the search field and the onFocused callback keeps it current.
     */
    private var isSearchFocused = false


    /**
     * Each constructor inflates the same layout with this view as root, attaching the children;
     * none are looked up until bindView runs.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.a_events_f_list_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a_events_f_list_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(context).inflate(R.layout.a_events_f_list_view, this)
    }

    /**
     * Looks up and wires every subview; both lists get a vertical LinearLayoutManager and fixed
     * size, since their item count changes but not the list's own bounds.
     */
    override fun bindView() {
        searchTitle = findViewById(R.id.events_view_search_title)
        searchView = findViewById(R.id.events_view_search)
        searchView.bindView()
        isSearchFocused = searchView.isFocused

        eventList = findViewById(R.id.events_view_eventList)
        eventList.layoutManager = LinearLayoutManager(eventList.context)
        eventList.adapter = eventListAdapter
        eventList.setHasFixedSize(true)

        recentEventSection = findViewById(R.id.events_view_recent_section)

        recentEventList = findViewById(R.id.events_view_recentEventList)
        recentEventList.layoutManager = LinearLayoutManager(recentEventList.context)
        recentEventList.adapter = recentEventListAdapter
        recentEventList.setHasFixedSize(true)

        emptyState = findViewById(R.id.events_view_empty_state)
        emptyState.bindView()

        bottomSpacer = findViewById(R.id.events_view_bottom_spacer)
        topSpacer = findViewById(R.id.events_view_top_spacer)



        // Runs last; the alert's handlers refer to alert itself, which is assigned by the time a
        // button can be tapped.
        initAlert()
    }

    /**
     * Adapters and the search field get the new props before updateView chooses the visible
     * section; this path never animates, so a new state appears at once.
     */
    override fun applyProps(newProps: EventsViewProps) {
        this.props = newProps
        applyPropsToEventList(this.props)
        applyPropsToRecentEventList(this.props)
        applyPropsToSearchView(this.props)
        updateView()
    }

    /**
     * Cancel only dismisses; retry dismisses and then asks the current props to load events again.
     */
    private fun initAlert() {
        alert = AlertDialog(
            this.context, AlertDialog.Props(
            "Error",
            "Couldn't obtain events",
            "Cancel",
            "Try again",
            onCancel = {
                alert.dismiss()
            },
            onRetry = {
                alert.dismiss()
                props.obtainEvents()
            },
        )
        )
    }

    /**
     * Checks run in a fixed order, so an error wins over everything: with an error and a focused
     * search, only the alert is shown and section visibility stays as it was. When focused, null
     * events gives the loading title, an empty list with an empty query gives the no-events title,
     * an empty list with a query gives not-found, and anything else shows the results. When
     * unfocused, non-empty recent events show that section, otherwise the bare title.
     */
    private fun updateView(withAnimation: Boolean = false) {
        if (props.error != null) {
            alert.show()
        } else if (isSearchFocused) {
            if (props.events == null) {
                showEmptyState(withAnimation, resources.getString(R.string.a_events_view_load_events_title))
            } else if (props.events!!.isEmpty()) {
                if (props.searchQuery.isEmpty()) {
                    showEmptyState(withAnimation, resources.getString(R.string.a_events_view_no_events_title))
                } else {
                    showEmptyState(withAnimation, resources.getString(R.string.c_search_view_not_found))
                }
            } else {
                showEventList(withAnimation)
            }
        } else if (props.recentEvents.isNotEmpty()) {
            showRecentEvents(withAnimation)
        } else {
            showEmptyView(withAnimation)
        }
    }

    /**
     * A null events list becomes an empty item list, so the adapter always gets a list; each
     * item's handler captures its own event and this props snapshot.
     */
    private fun applyPropsToEventList(props: EventsViewProps) {
        eventListAdapter.applyProps(
            EventListAdapterProps(props.events?.map { event ->
                EventsListItemProps(
                    model = event,
                    onSelectEvent = { props.eventListItemAction(event, props) }
                )
            } ?: listOf()))
    }

    /**
     * Same mapping as the results list, but recentEvents is not nullable and taps go to the
     * recent-events action.
     */
    private fun applyPropsToRecentEventList(props: EventsViewProps) {
        recentEventListAdapter.applyProps(
            EventListAdapterProps(props.recentEvents.map { event ->
                EventsListItemProps(
                    model = event,
                    onSelectEvent = { props.recentEventListItemAction(event, props) }
                )
            }))
    }

    /**
     * Focus changes are the only path that calls updateView with animation, so moving into or out
     * of the search field animates the spacer.
     */
    private fun applyPropsToSearchView(props: EventsViewProps) {
        searchView.applyProps(
            SearchViewProps(
                initialValue = props.searchQuery,
                onSearch = props.search,
                onFocused = { isFocused ->
                    isSearchFocused = isFocused
                    updateView(true)
                }
            )
        )
    }

    /**
     * Results hide the title, recent section and empty state, and collapse the spacer to zero.
     */
    private fun showEventList(withAnimation: Boolean) {
        searchTitle.visibility = GONE
        recentEventSection.visibility = GONE
        emptyState.visibility = GONE
        eventList.visibility = VISIBLE
        if (!withAnimation) topSpacer.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0
        )
        else if (withAnimation) {
            // Animates from a fixed start, not the spacer's current height: on a 1920 px tall
            // display it runs 120 to 0 px over 150 ms, setting new layout params each frame.
            val animator = ValueAnimator.ofInt(resources.displayMetrics.heightPixels / 16, 0)
            animator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                topSpacer.layoutParams =
                    LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, value)
            }
            animator.duration = 150
            animator.start()
        }
    }

    /**
     * Recent events show the title and section and give the spacer one sixteenth of the screen
     * height.
     */
    private fun showRecentEvents(withAnimation: Boolean) {
        searchTitle.visibility = VISIBLE
        recentEventSection.visibility = VISIBLE
        eventList.visibility = GONE
        emptyState.visibility = GONE
        if (!withAnimation) topSpacer.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.displayMetrics.heightPixels / 16
        )
        else if (withAnimation) {
            // Grows the spacer from 0 to heightPixels / 16, e.g. 0 to 120 px on a 1920 px display.
            val animator = ValueAnimator.ofInt(0, resources.displayMetrics.heightPixels / 16)
            animator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                topSpacer.layoutParams =
                    LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, value)
            }
            animator.duration = 150
            animator.start()
        }
    }

    /**
     * The title text, picked by updateView, is applied before the panel is made visible; the
     * spacer collapses to zero as in the results state.
     */
    private fun showEmptyState(withAnimation: Boolean, title: String) {
        recentEventSection.visibility = GONE
        eventList.visibility = GONE
        searchTitle.visibility = GONE
        this.emptyState.applyProps(EmptyStateViewProps(title))
        emptyState.visibility = VISIBLE
        if (!withAnimation) topSpacer.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0
        )
        else if (withAnimation) {
            val animator = ValueAnimator.ofInt(resources.displayMetrics.heightPixels / 16, 0)
            animator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                topSpacer.layoutParams =
                    LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, value)
            }
            animator.duration = 150
            animator.start()
        }
    }

    /**
     * With nothing to list, only the title stays visible and the spacer takes one sixth of the
     * screen height, pushing the title lower than in the recent state.
     */
    private fun showEmptyView(withAnimation: Boolean) {
        searchTitle.visibility = VISIBLE
        recentEventSection.visibility = GONE
        eventList.visibility = GONE
        emptyState.visibility = GONE
        if (!withAnimation) topSpacer.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.displayMetrics.heightPixels / 6
        )
        else if (withAnimation) {
            // On a 1920 px display this grows 0 to 320 px over 150 ms.
            val animator = ValueAnimator.ofInt(0, resources.displayMetrics.heightPixels / 6)
            animator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                topSpacer.layoutParams =
                    LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, value)
            }
            animator.duration = 150
            animator.start()
        }
    }
}
