/*
 * Binds a list of exhibitors to rows, one per item, with one shared tap callback. update swaps
 * both the list and the callback and redraws every row, since no per-item change is worked out. A
 * tap reports the exhibitor bound to that row at bind time.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor

/** One row per exhibitor: name, booth and a star when it is a favourite. */
class ExhibitorListAdapter : RecyclerView.Adapter<ExhibitorListAdapter.Item>() {
    private var items: List<Exhibitor> = emptyList()
    private var onSelect: (Exhibitor) -> Unit = {}

    fun update(items: List<Exhibitor>, onSelect: (Exhibitor) -> Unit) {
        this.items = items
        this.onSelect = onSelect
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Item(
        LayoutInflater.from(parent.context).inflate(R.layout.a_event_details_f_exhibitors_view_list_item, parent, false)
    )

    override fun onBindViewHolder(holder: Item, position: Int) {
        val exhibitor = items[position]
        holder.name.text = exhibitor.exhibitorName
        // Without a booth label the text is cleared; with one, the label is formatted into the
        // exhibitors_booth string.
        holder.booth.text = exhibitor.boothLabel?.let { holder.itemView.resources.getString(R.string.exhibitors_booth, it) }
        // A null favourite flag hides the star, just as false does.
        holder.favorite.visibility = if (exhibitor.isFavorite == true) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onSelect(exhibitor) }
    }

    /**
     * Views are looked up once per row, so binding only sets values.
     */
    class Item(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.exhibitors_list_item_name)
        val booth: TextView = view.findViewById(R.id.exhibitors_list_item_booth)
        val favorite: View = view.findViewById(R.id.exhibitors_list_item_favorite)
    }
}
