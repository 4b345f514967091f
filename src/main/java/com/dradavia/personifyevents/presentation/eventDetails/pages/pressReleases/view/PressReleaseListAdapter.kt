/*
 * Turns a list of press-release item props into RecyclerView rows. Each applyProps replaces the
 * whole list and redraws every row with notifyDataSetChanged. Each holder inflates its row layout
 * once, and onBindViewHolder fills the row from that position's props.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.pressReleases.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView

class PressReleaseListAdapter : RecyclerView.Adapter<PressReleaseListItem>(), ICustomView<PressReleaseAdapterProps> {
    private var props = PressReleaseAdapterProps()

    override fun bindView() {
        /* no-op */
    }

    override fun applyProps(newProps: PressReleaseAdapterProps) {
        props = newProps
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return props.items.size
    }

    override fun getItemId(position: Int): Long {
        // Stable ids come from pressReleaseId. A missing model or missing id maps to 0.
        return props.items[position].model?.pressReleaseId?.toLong() ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PressReleaseListItem {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.a_event_details_f_press_release_view_list_item, parent, false)
        val listItem = PressReleaseListItem(parent.context, view)
        listItem.bindView()

        return listItem
    }

    override fun onBindViewHolder(holder: PressReleaseListItem, position: Int) {
        holder.applyProps(props.items[position])
    }
}
