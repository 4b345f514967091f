/*
 * Renders one speaker and a list of that speaker's sessions from the props it is given. bindView
 * must be called once before applyProps: it finds the lateinit child views, binds the avatar and
 * attaches the reused sessions adapter to the RecyclerView with a vertical linear layout.
 * applyProps then rebuilds the avatar props, the name, the optional lines and one row props per
 * session.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.avatar.Avatar
import com.dradavia.personifyevents.presentation.components.avatar.AvatarProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view.sessionList.SpeakerSessionItemProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view.sessionList.SpeakerSessionsAdapter
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view.sessionList.SpeakerSessionsAdapterProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.SpeakersViewHelper

/** One speaker: avatar, full name, title, company and the sessions it speaks at. */
class SpeakerDetailsView : LinearLayout, ICustomView<SpeakerDetailsViewProps> {
    /**
     * Created once with the view and kept, so each applyProps only replaces its items.
     */
    private val sessionsAdapter = SpeakerSessionsAdapter()
    private lateinit var avatar: Avatar
    private lateinit var nameTextView: TextView
    private lateinit var titleTextView: TextView
    private lateinit var companyTextView: TextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_speaker_details_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_speaker_details_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_speaker_details_view, this)
    }

    override fun bindView() {
        avatar = findViewById(R.id.speaker_details_view_avatar)
        // The avatar needs its own bindView before it can take props.
        avatar.bindView()
        nameTextView = findViewById(R.id.speaker_details_view_name)
        titleTextView = findViewById(R.id.speaker_details_view_title)
        companyTextView = findViewById(R.id.speaker_details_view_company)
        findViewById<RecyclerView>(R.id.speaker_details_view_sessions).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = sessionsAdapter
        }
    }

    override fun applyProps(newProps: SpeakerDetailsViewProps) {
        val speaker = newProps.speaker
        // The avatar gets the image URL, first name, last name and company, all null when there is
        // no speaker.
        avatar.applyProps(AvatarProps(speaker?.imgUrl, speaker?.firstName, speaker?.lastName, speaker?.company))
        nameTextView.text = SpeakersViewHelper.getSpeakerFullNameWithPrefixAndSuffix(speaker)
        show(titleTextView, speaker?.title)
        show(companyTextView, speaker?.company)
        // Null sessions become an empty list; each row's callback captures its own session and
        // does nothing when onSessionSelected is null.
        sessionsAdapter.applyProps(SpeakerSessionsAdapterProps(newProps.sessions.orEmpty().map { session ->
            SpeakerSessionItemProps(session) { newProps.onSessionSelected?.invoke(session) }
        }))
    }

    /**
     * Title and company lines are hidden when null or empty, so a speaker without a company leaves
     * no blank line.
     */
    private fun show(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }
}
