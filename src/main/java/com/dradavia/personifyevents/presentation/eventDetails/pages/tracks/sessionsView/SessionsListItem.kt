/*
 * Draws one session row from its props and forwards row and star taps to the callbacks those props
 * carry. bindView must run once before applyProps, because applyProps writes to the views that
 * bindView looks up.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.lanreren.appformembers.Utils.Extensions.convertTimeToMilitaryFormat

/** One session row: title, time, room and the favourite star. */
class SessionsListItem(itemLayout: View) : RecyclerView.ViewHolder(itemLayout), ICustomView<SessionsListItemProps> {
    /**
     * The props last applied. The click listeners read this at tap time, so a recycled row acts on
     * its current session.
     */
    private var props = SessionsListItemProps()
    private lateinit var titleTextView: TextView
    private lateinit var timeTextView: TextView
    private lateinit var roomTextView: TextView
    private lateinit var favoriteView: ImageView

    override fun bindView() {
        titleTextView = itemView.findViewById(R.id.sessions_list_item_title)
        timeTextView = itemView.findViewById(R.id.sessions_list_item_time)
        roomTextView = itemView.findViewById(R.id.sessions_list_item_room)
        favoriteView = itemView.findViewById(R.id.sessions_list_item_favorite)
        // Taps do nothing while the row has no session or no callback.
        itemView.setOnClickListener { props.session?.let { props.onSelectSession?.invoke(it) } }
        favoriteView.setOnClickListener { props.session?.let { props.toggleFavorite?.invoke(it) } }
    }

    override fun applyProps(newProps: SessionsListItemProps) {
        props = newProps
        val session = newProps.session
        titleTextView.text = session?.title

        val start = session?.startTime
        val end = session?.endTime
        // A null time would print as "null" here, but the next line hides the field whenever
        // either end is null or empty.
        timeTextView.text = if (newProps.shouldShowMilitaryTime) {
            "${convertTimeToMilitaryFormat(start)} - ${convertTimeToMilitaryFormat(end)}"
        } else {
            "$start - $end"
        }
        timeTextView.visibility = if (start.isNullOrEmpty() || end.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The label is built even without a room number; the next line hides it in that case.
        roomTextView.text = itemView.resources.getString(R.string.room) + ": " + session?.roomNumber
        roomTextView.visibility = if (session?.roomNumber.isNullOrEmpty()) View.GONE else View.VISIBLE

        favoriteView.setImageResource(if (session?.isFavorite == true) R.drawable.ic_star_filled else R.drawable.ic_star)
        // The tint is set only when a theme colour is given.
        newProps.themeColor?.let { favoriteView.setColorFilter(it) }
    }
}
