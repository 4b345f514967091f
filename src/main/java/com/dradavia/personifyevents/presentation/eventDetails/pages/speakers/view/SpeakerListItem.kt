/*
 * Displays one speaker row: an avatar, the full name, optional title and company lines, and a tap
 * handler. bindView must run once before any applyProps, because it fills the lateinit view fields
 * that applyProps writes to. applyProps may then run many times as the holder is recycled. Each
 * time it overwrites every view, so no text or visibility carries over from an earlier speaker.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.avatar.Avatar
import com.dradavia.personifyevents.presentation.components.avatar.AvatarProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.SpeakersViewHelper

class SpeakerListItem(private val context: Context, itemLayout: View) :
    RecyclerView.ViewHolder(itemLayout), ICustomView<SpeakerListItemProps> {
    private var layout: View = itemLayout

    private var props: SpeakerListItemProps = SpeakerListItemProps()

    private lateinit var avatarView: Avatar
    private lateinit var nameTexView: TextView
    private lateinit var titleTextView: TextView
    private lateinit var companyTextView: TextView

    override fun bindView() {
        avatarView = layout.findViewById(R.id.a_event_details_f_speakers_view_list_item_avatar)
        avatarView.bindView()

        nameTexView = layout.findViewById(R.id.a_event_details_f_speakers_view_list_item_name)
        titleTextView = layout.findViewById(R.id.a_event_details_f_speakers_view_list_item_title)
        companyTextView = layout.findViewById(R.id.a_event_details_f_speakers_view_list_item_company)
    }

    override fun applyProps(newProps: SpeakerListItemProps) {
        // Stored first because title(), company() and the click listener read this field rather
        // than the argument.
        this.props = newProps

        avatarView.applyProps(AvatarProps(
            newProps.model?.imgUrl,
            newProps.model?.firstName,
            newProps.model?.lastName,
            newProps.model?.company
        ))
        nameTexView.text = SpeakersViewHelper.getSpeakerFullName(newProps.model)

        title()
        company()

        // The listener is replaced on every bind and reads props only when tapped, so a recycled
        // row reports the speaker it currently shows.
        itemView.setOnClickListener {
            props.onSelected?.invoke()
        }
    }

    /**
     * A null or empty title hides the line with GONE, so it takes no space. Otherwise the text is
     * set and the line is made visible again, in case an earlier bind hid it.
     */
    private fun title() {
        if (props.model?.title.isNullOrEmpty()) {
            titleTextView.visibility = View.GONE
            return
        }

        titleTextView.text = props.model?.title
        titleTextView.visibility = View.VISIBLE
    }

    private fun company() {
        if (props.model?.company.isNullOrEmpty()) {
            companyTextView.visibility = View.GONE
            return
        }

        companyTextView.text = props.model?.company
        companyTextView.visibility = View.VISIBLE
    }
}
