/*
 * Lists the event's maps, one tappable text row each. bindView finds the list and the empty-state
 * view and sets that view's loading text once. applyProps shows the loading state only while maps
 * is null, and it rebuilds every row from scratch on each call. Tapping a row passes that map's id
 * to onMapSelected.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.maps.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps

/** The event's maps by name; a "loading" line until they are known. */
class MapsView : LinearLayout, ICustomView<MapsViewProps> {
    private lateinit var list: LinearLayout
    private lateinit var emptyState: EmptyStateView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_maps_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_maps_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_maps_view, this)
    }

    override fun bindView() {
        list = findViewById(R.id.a_event_details_f_maps_view_list)
        emptyState = findViewById(R.id.a_event_details_f_maps_view_empty_state)
        // The empty-state view is bound here, before its props are applied on the next line.
        emptyState.bindView()
        // The text is set only once. An empty but non-null maps list hides it and shows no rows.
        emptyState.applyProps(EmptyStateViewProps(resources.getString(R.string.a_event_details_map_details_loading)))
    }

    override fun applyProps(newProps: MapsViewProps) {
        emptyState.visibility = if (newProps.maps == null) View.VISIBLE else View.GONE
        // Clearing first keeps repeated applyProps calls from stacking duplicate rows.
        list.removeAllViews()
        newProps.maps?.forEach { map ->
            val item = LayoutInflater.from(context)
                .inflate(R.layout.a_event_details_f_maps_view_list_item, list, false) as TextView
            item.text = map.name
            // Each listener captures its own map and the props passed to this call.
            item.setOnClickListener { newProps.onMapSelected(map.id) }
            list.addView(item)
        }
    }
}
