/*
 * Drives the show specials RecyclerView from a props list: applyProps replaces the list and
 * redraws every row, and each bound row receives its own ShowSpecialListItemProps. The row holder
 * looks up its three text views once at construction and sets its click listener once. Its
 * applyProps then fills those views each time the holder is rebound to a position.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecials.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView

class ShowSpecialListAdapter : RecyclerView.Adapter<ShowSpecialListItem>(), ICustomView<ShowSpecialListAdapterProps> {
    /**
     * Defaults to an empty list, so the adapter reports zero rows until the first applyProps.
     */
    private var props = ShowSpecialListAdapterProps()

    override fun bindView() {}

    override fun applyProps(newProps: ShowSpecialListAdapterProps) {
        props = newProps
        // notifyDataSetChanged redraws all rows, since nothing here compares the old list with the
        // new one.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = props.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShowSpecialListItem {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.a_event_details_f_show_specials_view_list_item, parent, false)
        return ShowSpecialListItem(view)
    }

    override fun onBindViewHolder(holder: ShowSpecialListItem, position: Int) {
        holder.applyProps(props.items[position])
    }
}

/** One row: the special's title, its exhibitor and booth. */
class ShowSpecialListItem(itemLayout: View) : RecyclerView.ViewHolder(itemLayout), ICustomView<ShowSpecialListItemProps> {
    private var props = ShowSpecialListItemProps()
    private val titleView: TextView = itemLayout.findViewById(R.id.show_special_list_item_title)
    private val exhibitorView: TextView = itemLayout.findViewById(R.id.show_special_list_item_exhibitor)
    private val boothView: TextView = itemLayout.findViewById(R.id.show_special_list_item_booth)

    init {
        // The listener reads props at click time, so a recycled holder calls the callback of the
        // row it is bound to now, not of the first row it showed.
        itemView.setOnClickListener { props.onSelected() }
    }

    override fun bindView() {}

    override fun applyProps(newProps: ShowSpecialListItemProps) {
        props = newProps
        titleView.text = newProps.model?.showSpecialTitle
        exhibitorView.text = newProps.model?.exhibitorNameColumn
        val booth = newProps.model?.boothLabelColumn
        boothView.text = booth?.let { itemView.context.getString(R.string.booth_label) + ": " + it }
        // Hidden when the booth value is null or empty; for example "B12" shows the booth_label
        // string followed by ": B12".
        boothView.visibility = if (booth.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
