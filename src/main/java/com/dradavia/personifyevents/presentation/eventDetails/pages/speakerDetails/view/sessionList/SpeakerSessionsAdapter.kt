/*
 * RecyclerView adapter for a speaker's session rows. applyProps swaps in the whole item list and
 * redraws everything with notifyDataSetChanged. Each bound row then gets the item at its position
 * through SpeakerSessionItem.applyProps. The row count comes straight from props.items.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view.sessionList

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView

class SpeakerSessionsAdapter : RecyclerView.Adapter<SpeakerSessionItem>(), ICustomView<SpeakerSessionsAdapterProps> {

    private var props: SpeakerSessionsAdapterProps = SpeakerSessionsAdapterProps()

    override fun bindView() {
    }

    override fun applyProps(newProps: SpeakerSessionsAdapterProps) {
        this.props = newProps

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return props.items.count()
    }

    override fun getItemId(position: Int): Long {
        // The !! throws when an item has a null session or a null sessionId.
        return props.items[position].session?.sessionId!!.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeakerSessionItem {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.a_event_details_f_speaker_details_sessions_view_list_item, parent, false)
        val speakerSessionViewHolder = SpeakerSessionItem(parent.context, v)
        // bindView does nothing on SpeakerSessionItem, because its views are found in its
        // constructor.
        speakerSessionViewHolder.bindView()
        return speakerSessionViewHolder
    }

    override fun onBindViewHolder(holder: SpeakerSessionItem, position: Int) {
        holder.applyProps(props.items[position])
    }
}
