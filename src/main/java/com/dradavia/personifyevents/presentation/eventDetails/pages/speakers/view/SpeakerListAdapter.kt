/*
 * Feeds speaker rows to a RecyclerView from a props object. applyProps swaps the whole item list
 * and redraws every row, each new holder looks up its views once when it is created, and each bind
 * pushes that position's item props into the holder.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView

class SpeakerListAdapter : RecyclerView.Adapter<SpeakerListItem>(),
    ICustomView<SpeakerListAdapterProps> {
    private var props = SpeakerListAdapterProps()

    override fun bindView() {
    }

    override fun applyProps(newProps: SpeakerListAdapterProps) {
        this.props = newProps
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return props.items.size
    }

    /**
     * Stable ids come from each item's speakerId, so every item must carry a model with a non-null
     * id.
     */
    override fun getItemId(position: Int): Long {
        val item = props.items[position]
        return item.model?.speakerId!!.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeakerListItem {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.a_event_details_f_speakers_view_list_item, parent, false)
        val item = SpeakerListItem(parent.context, view)
        item.bindView()
        return item
    }

    override fun onBindViewHolder(holder: SpeakerListItem, position: Int) {
        holder.applyProps(props.items[position])
    }
}
