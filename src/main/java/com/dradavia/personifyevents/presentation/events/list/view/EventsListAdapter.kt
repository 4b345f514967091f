/*
 * Holds one props object whose items list drives the RecyclerView. applyProps replaces the whole
 * list, onCreateViewHolder inflates a row layout into an EventsListItem, and onBindViewHolder
 * hands each row the item props at its position.
 */
package com.dradavia.personifyevents.presentation.events.list.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView

class EventsListAdapter: RecyclerView.Adapter<EventsListItem>(),
    ICustomView<EventListAdapterProps> {
    private var props: EventListAdapterProps = EventListAdapterProps()

    override fun applyProps(newProps: EventListAdapterProps) {
        props = newProps
        // Every visible row is rebound on each props change because no diff between the old and
        // new lists is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = props.items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EventsListItem {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.c_events_list_item, parent, false)

        return EventsListItem(
            context = parent.context,
            itemLayout = itemView
        )
    }

    override fun onBindViewHolder(
        holder: EventsListItem,
        position: Int
    ) {
        // Position stays within 0 until items.size, the count reported by getItemCount for the
        // current props.
        holder.applyProps(props.items[position])
    }

    override fun bindView() {}
}
