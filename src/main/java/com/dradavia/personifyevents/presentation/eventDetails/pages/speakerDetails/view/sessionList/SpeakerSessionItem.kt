/*
 * Row holder for one session in a speaker's session list. It looks up its four text views once, at
 * construction. Each applyProps call stores the new props, writes the title, shows or hides the
 * date, time and room lines, and sets the row click to call the props' onSelected callback.
 * RecyclerView reuses holders, so visibility is set again on every bind.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view.sessionList

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.ICustomView

class SpeakerSessionItem(private val context: Context, itemLayout: View) : RecyclerView.ViewHolder(itemLayout), ICustomView<SpeakerSessionItemProps> {

    private var props: SpeakerSessionItemProps = SpeakerSessionItemProps()
    private val titleTextView: TextView
    private val dateTextView: TextView
    private val timeTextView: TextView
    private val roomTextView: TextView

    init {
        titleTextView = itemLayout.findViewById(R.id.speaker_session_title)
        dateTextView = itemLayout.findViewById(R.id.speaker_session_date)
        timeTextView = itemLayout.findViewById(R.id.speaker_session_time)
        roomTextView = itemLayout.findViewById(R.id.speaker_session_room)
    }

    override fun bindView() {

    }

    override fun applyProps(newProps: SpeakerSessionItemProps) {
        this.props = newProps

        titleTextView.text = this.props.session?.title
        showDate(this.props.session)
        showTime(this.props.session)
        showRoom(this.props.session)

        // The listener reads this.props only when clicked, so it calls the callback from the
        // latest applyProps; a null onSelected makes a click do nothing.
        itemView.setOnClickListener {
            this.props.onSelected?.invoke()
        }
    }

    private fun showDate(model: Session?) {
        // A null session also lands in the GONE branch, and GONE frees the line's space instead of
        // leaving a blank gap.
        if (!model?.sessionDate.isNullOrEmpty()) {
            dateTextView.text = model?.sessionDate
            dateTextView.visibility = View.VISIBLE
        } else {
            dateTextView.visibility = View.GONE
        }
    }

    private fun showTime(model: Session?) {
        val startTime = model?.startTime
        val endTime = model?.endTime
        // Both ends are needed: start "09:00" and end "10:00" give "09:00 - 10:00", while a
        // missing end hides the whole line.
        if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
            timeTextView.text = "${model?.startTime} - ${model?.endTime}"
            timeTextView.visibility = View.VISIBLE
        } else {
            timeTextView.visibility = View.GONE
        }
    }

    private fun showRoom(model: Session?) {
        if (!model?.roomNumber.isNullOrEmpty()) {
            // The localized label is joined to the number, so a label of "Room" and a number of
            // "12" give "Room: 12".
            roomTextView.text = context.resources.getString(R.string.room) + ": "+ model?.roomNumber
            roomTextView.visibility = View.VISIBLE
        } else {
            roomTextView.visibility = View.GONE
        }
    }
}
