/*
 * Shows a list of session rows. applyProps swaps in a new list of row props and redraws. Each new
 * row holder looks up its views once when it is created, and each bind hands that holder the props
 * at its position.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView

class SessionsListAdapter : RecyclerView.Adapter<SessionsListItem>(), ICustomView<SessionsListAdapterProps> {
    private var props = SessionsListAdapterProps()

    override fun bindView() {
    }

    override fun applyProps(newProps: SessionsListAdapterProps) {
        props = newProps
        // The whole list is replaced, so every visible row is rebound rather than diffed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = props.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SessionsListItem {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.a_event_details_f_sessions_list_item, parent, false)
        return SessionsListItem(view).apply { bindView() }
    }

    override fun onBindViewHolder(holder: SessionsListItem, position: Int) {
        holder.applyProps(props.items[position])
    }
}
