/*
 * Shows an event's speaker list, or in its place an empty-state panel with a message chosen from
 * the props. After inflation, bindView must be called once to find the list and empty-state views
 * and to attach the adapter and the scroll listener; only then can applyProps run. Each applyProps
 * stores the props and rebuilds the screen. Speaker entries become item props whose tap callbacks
 * report back through the props' onSelected.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.view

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

class SpeakersView : LinearLayout, ICustomView<SpeakersViewProps> {
    private var props: SpeakersViewProps = SpeakersViewProps()
    private val listAdapter: SpeakerListAdapter = SpeakerListAdapter()

    private lateinit var speakersList: RecyclerView
    private lateinit var emptyState: EmptyStateView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_speakers_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_speakers_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_speakers_view, this)
    }

    override fun bindView() {
        speakersList = findViewById(R.id.a_event_details_f_speakers_view_list)
        speakersList.layoutManager = LinearLayoutManager(speakersList.context)

        // Stable ids let the RecyclerView match rows across the full redraw the adapter does on
        // every update.
        listAdapter.setHasStableIds(true)
        speakersList.adapter = listAdapter
        speakersList.setHasFixedSize(true)
        speakersList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Runs on every scroll state change, such as starting a drag and coming to rest, so
            // onScroll can fire several times per gesture.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                props.onScroll?.invoke()
            }
        })

        emptyState = findViewById(R.id.a_event_details_f_speakers_view_empty_state)
        emptyState.bindView()
    }

    override fun applyProps(newProps: SpeakersViewProps) {
        props = newProps
        updateView(newProps)
    }

    private fun updateView(props: SpeakersViewProps) {
        // A null list means the speakers are not loaded yet. An empty list means they loaded with
        // no results, and the query picks the message: an empty list with query "ab" gets the
        // empty-search text, while an empty query gets the plain empty text.
        if (props.speakers == null) {
            val message = resources.getString(R.string.speakers_loading)
            showEmptyState(message)
            return
        }

        if (props.speakers.isEmpty() && props.query.isEmpty()) {
            val message = resources.getString(R.string.speakers_empty)
            showEmptyState(message)
            return
        }

        if (props.speakers.isEmpty() && props.query.isNotEmpty()) {
            val message = resources.getString(R.string.speakers_empty_search)
            showEmptyState(message)
            return
        }

        if (props.speakers.isNotEmpty()) {
            // Inside onSelected, it is the outer list entry, so the callback receives the whole
            // entry rather than only its speaker.
            val items = props.speakers.map {
                SpeakerListItemProps(
                    model = it.speaker,
                    onSelected = { props.onSelected?.invoke(it) }
                )
            }

            listAdapter.applyProps(SpeakerListAdapterProps(items))
            showSpeakers()
        }
    }

    private fun showSpeakers() {
        speakersList.visibility = View.VISIBLE
        emptyState.visibility = View.GONE
    }

    /**
     * The adapter keeps its previous items while the list is hidden; they are replaced the next
     * time a non-empty list arrives.
     */
    private fun showEmptyState(title: String) {
        speakersList.visibility = View.GONE
        emptyState.applyProps(EmptyStateViewProps(title))
        emptyState.visibility = View.VISIBLE
    }
}
