/*
 * Shows the event's notifications in a RecyclerView, or a single text in their place. bindView
 * must run first: it gives the list a vertical layout manager and the one adapter this view keeps,
 * and it binds the empty-state view. applyProps then chooses between the list and the empty state.
 * Null notifications mean still loading, and an empty list means there are none. Any other list
 * goes to the adapter together with the click callback. Each row shows a notification's title and
 * scheduled day.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.maps.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.notifications.model.Notification
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.notifications.view.NotificationsViewProps
import com.lanreren.appformembers.Utils.Extensions.formatDate

/** The event's notifications (title and day), or the loading or empty text. */
class NotificationView : LinearLayout, ICustomView<NotificationsViewProps> {
    /**
     * The adapter is created with the view and reused across applyProps calls; only its items and
     * callback are replaced.
     */
    private val listAdapter = NotificationListAdapter()
    private lateinit var list: RecyclerView
    private lateinit var emptyState: EmptyStateView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_notifications_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_notifications_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_notifications_view, this)
    }

    override fun bindView() {
        list = findViewById(R.id.a_event_details_f_notifications_view_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = listAdapter
        emptyState = findViewById(R.id.a_event_details_f_notifications_view_empty_state)
        emptyState.bindView()
    }

    override fun applyProps(newProps: NotificationsViewProps) {
        val notifications = newProps.notifications
        if (notifications.isNullOrEmpty()) {
            // Null and empty are told apart here: null picks the loading text and an empty list
            // picks the no-notifications text.
            val title = if (notifications == null) R.string.notifications_loading else R.string.notifications_empty
            emptyState.applyProps(EmptyStateViewProps(resources.getString(title)))
        } else {
            // notifyDataSetChanged rebinds every visible row, since nothing here tracks which rows
            // changed.
            listAdapter.items = notifications
            listAdapter.onClick = newProps.onNotificationClick
            listAdapter.notifyDataSetChanged()
        }
        // Only one of the list and the empty state is visible at a time, decided by the same
        // null-or-empty test.
        list.visibility = if (notifications.isNullOrEmpty()) View.GONE else View.VISIBLE
        emptyState.visibility = if (notifications.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    private class NotificationListAdapter : RecyclerView.Adapter<NotificationListItem>() {
        var items: List<Notification> = emptyList()
        /**
         * Rows read this field when they are clicked. Rows bound earlier therefore also call the
         * latest callback set from the props.
         */
        var onClick: (Notification) -> Unit = {}

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationListItem {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.a_event_details_f_notifications_view_list_item, parent, false)
            return NotificationListItem(view)
        }

        override fun onBindViewHolder(holder: NotificationListItem, position: Int) {
            val notification = items[position]
            holder.title.text = notification.title
            // The scheduled date string, expected in the first pattern, is shown in the second as
            // a short month name, day and year. A null date sets null text.
            holder.date.text = notification.scheduledDate?.formatDate("yyyy-MM-dd'T'HH:mm:ss", "MMM dd, yyyy")
            // The listener is set on every bind because holders are recycled for other positions.
            holder.itemView.setOnClickListener { onClick(notification) }
        }
    }

    private class NotificationListItem(itemLayout: View) : RecyclerView.ViewHolder(itemLayout) {
        /**
         * Both views are looked up once per holder, so onBindViewHolder does no findViewById
         * calls.
         */
        val title: TextView = itemLayout.findViewById(R.id.notification_list_item_title)
        val date: TextView = itemLayout.findViewById(R.id.notification_list_item_date)
    }
}
