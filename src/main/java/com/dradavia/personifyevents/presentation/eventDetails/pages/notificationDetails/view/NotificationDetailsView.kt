/*
 * Shows one notification's title, text and scheduled time inside a LinearLayout built from a
 * layout resource. Each constructor inflates the same layout into the view itself. The host must
 * call bindView to look up the three text views before calling applyProps, which stores the props
 * and writes their values into those views.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.notificationDetails.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.lanreren.appformembers.Utils.Extensions.formatDate

class NotificationDetailsView : LinearLayout, ICustomView<NotificationDetailsViewProps> {
    private var props: NotificationDetailsViewProps = NotificationDetailsViewProps()

    /**
     * Set only by bindView; calling applyProps before bindView throws, because these lateinit
     * fields are still unassigned.
     */
    private lateinit var notificationTitle: TextView
    private lateinit var notificationDescription: TextView
    private lateinit var notificationDate: TextView
    /**
     * A 12-hour pattern with an AM/PM marker: with standard pattern letters, a 14:30 time reads
     * 02:30 PM here but 14:30 with the HH pattern below.
     */
    private val readableDateFormat = "MMM dd, yyyy hh:mm a"
    private val readableDateFormatWithMilitaryTime = "MMM dd, yyyy HH:mm"

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
            .inflate(R.layout.a_event_details_f_notification_details_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(R.layout.a_event_details_f_notification_details_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(context)
            .inflate(R.layout.a_event_details_f_notification_details_view, this)
    }

    override fun bindView() {
        notificationTitle = this.findViewById(R.id.notificationTitle)
        notificationDescription = this.findViewById(R.id.notificationDescription)
        notificationDate = this.findViewById(R.id.notificationDate)
    }

    /**
     * When there is no notification or a field is missing, the ?. chains pass null to the text
     * view instead of failing. The date is parsed as a zone-less timestamp and shown with the
     * 24-hour pattern only when shouldShowMilitaryTime is set.
     */
    override fun applyProps(newProps: NotificationDetailsViewProps) {
        props = newProps
        notificationTitle.text = props.notification?.title
        notificationDescription.text = props.notification?.notificationText
        notificationDate.text = props.notification?.scheduledDate?.formatDate(
            inputFormate = "yyyy-MM-dd'T'HH:mm:ss",
            outputFormat = if (props.shouldShowMilitaryTime) readableDateFormatWithMilitaryTime else readableDateFormat
        )
    }
}
