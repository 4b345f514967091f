/*
 * Holds one press-release row and fills in its title, optional booth label, exhibitor name and
 * date from the item props. The child views are looked up once in init. applyProps runs again each
 * time the holder is recycled, so it rewrites every field on every call.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.pressReleases.view

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.lanreren.appformembers.Utils.Extensions.formatDate

class PressReleaseListItem(private var context: Context, itemLayout: View) : RecyclerView.ViewHolder(itemLayout), ICustomView<PressReleaseListItemProps> {
    /**
     * This is the output date pattern: abbreviated month, two-digit day, then the year. The input
     * pattern is given at the call in applyProps.
     */
    private val readableDateFormat = "MMM dd, yyyy"
    private var props = PressReleaseListItemProps()
    private var layout: View
    private val nameTexView: TextView
    private val boothTextView: TextView
    private val exhibitorNameTexView: TextView
    private val dateTextView: TextView

    init {
        layout = itemLayout
        nameTexView = itemLayout.findViewById(R.id.press_release_list_item_name)
        boothTextView = layout.findViewById(R.id.press_release_list_item_booth)
        exhibitorNameTexView = layout.findViewById(R.id.press_release_list_item_exhibitor)
        dateTextView = layout.findViewById(R.id.press_release_list_item_date)
    }

    override fun bindView() {
        /* no-op */
    }

    override fun applyProps(newProps: PressReleaseListItemProps) {
        props = newProps

        nameTexView.text = props.model?.pressReleaseTitle

        // The booth row appears only when the booth column is non-empty. Its text is the localized
        // booth label, a colon and a space, then the booth value.
        if(!props.model?.boothLabelColumn.isNullOrEmpty()) {
            val boothLabel = context.resources.getString(R.string.booth_label) + ": ${props.model?.boothLabelColumn}"
            boothTextView.text = boothLabel
            boothTextView.visibility = View.VISIBLE
        } else {
            // recycled holders may still show the booth of a previous item
            boothTextView.visibility = View.GONE
        }

        exhibitorNameTexView.text = props.model?.exhibitorNameColumn

        // The date is converted from the timestamp pattern to readableDateFormat. A null model or
        // null date leaves the text null.
        val date = props.model?.pressReleaseDate?.formatDate("yyyy-MM-dd'T'HH:mm:ss", readableDateFormat)
        dateTextView.text = date

        // The click listener is replaced on each bind and reads props only when clicked, so a
        // recycled row reports the item it currently shows.
        itemView.setOnClickListener {
            props.onSelected?.invoke()
        }
    }
}
