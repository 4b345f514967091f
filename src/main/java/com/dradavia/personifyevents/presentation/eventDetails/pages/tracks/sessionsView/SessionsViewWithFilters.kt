/*
 * Shows an event's sessions as a list filtered by date, with one radio button per session date in
 * a horizontally scrolling strip above the list. bindView() must run before applyProps() because
 * it assigns the lateinit views that applyProps() uses. applyProps() either shows an empty-state
 * message or rebuilds the date buttons. It then checks the selected date's button, and that
 * button's change listener fills the list adapter with that date's sessions. The selected date and
 * the index of its button are kept in fields that persist between props updates, so the same date
 * stays chosen when props change.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventCustomization
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksHelper
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps
import com.dradavia.personifyevents.utils.getStyledRadioButton
import com.lanreren.appformembers.Utils.Extensions.asString
import com.lanreren.appformembers.Utils.Extensions.getCurrentDate
import com.lanreren.appformembers.Utils.Extensions.getDateNearest

import java.util.ArrayList

class SessionsViewWithFilters : LinearLayout, ICustomView<SessionsViewProps> {

    /**
     * Replaced on every applyProps(); the list-item callbacks are read from this field when the
     * date listener runs.
     */
    private var props: SessionsViewProps = SessionsViewProps()
    private val sessionsListAdapter = SessionsListAdapter()

    private lateinit var sessionsList: RecyclerView
    private lateinit var emptyState: EmptyStateView

    /**
     * Date key string used both as the button text and as the key into sessionDatesMap.
     */
    private var selectedDate = ""
    /**
     * Index of the checked date button within sessionDateButtonsGroup, not a scroll offset in
     * pixels.
     */
    private var scrollPosition = 0
    /**
     * Assigned in showSessionsState() before the date listener that reads it is attached.
     */
    private lateinit var sessionDatesMap: Map<String, List<Session>>
    private lateinit var dateButtonsGroupScroll: HorizontalScrollView
    private lateinit var sessionDateButtonsGroup: RadioGroup

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_sessions_list, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_sessions_list, this)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_sessions_list, this)
    }

    /**
     * onScroll fires on every scroll state change (dragging, settling, idle), not once per scroll
     * gesture.
     */
    override fun bindView() {
        sessionsList = findViewById<RecyclerView>(R.id.a_event_details_f_sessions_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = sessionsListAdapter
            setHasFixedSize(true)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    props.onScroll?.invoke()
                }
            })
        }

        emptyState = findViewById(R.id.event_details_f_sessions_list_empty_state)
        emptyState.bindView()

        sessionDateButtonsGroup = findViewById(R.id.sessionDateButtonsGroup)
        dateButtonsGroupScroll = findViewById(R.id.dateButtonsGroupScroll)
    }

    override fun applyProps(newProps: SessionsViewProps) {
        props = newProps

        // A null sessions list means loading, while an empty one gives one of two messages,
        // depending on whether a search query is set.
        when {
            newProps.sessions == null -> showEmptyState("Loading...")
            props.sessions.isNullOrEmpty() && newProps.query.isEmpty() -> showEmptyState("No sessions")
            props.sessions.isNullOrEmpty() && newProps.query.isNotEmpty() -> showEmptyState("No sessions found")
            !props.sessions.isNullOrEmpty() -> showSessionsState(newProps)
        }
    }

    private fun showEmptyState(title: String) {
        sessionsList.visibility = View.GONE
        emptyState.visibility = View.VISIBLE
        emptyState.applyProps(EmptyStateViewProps(title))
    }

    /**
     * The props parameter shadows the field here, so `props` inside the listener below is this
     * call's value.
     */
    private fun showSessionsState(props: SessionsViewProps) {
        emptyState.visibility = View.GONE
        sessionsList.visibility = View.VISIBLE

        selectedDate = props.selectedDate
        val dates = TracksHelper.getSessionDates(props.sessions)
        // With no date chosen, the date nearest today is picked; if getCurrentDate() returns null,
        // the last date is used instead.
        if (selectedDate.isBlank() && dates.isNotEmpty()) {
            selectedDate = getCurrentDate()?.let {
                getDateNearest(dates, it).asString(TracksHelper.DATE_KEY_FORMAT)
            } ?: dates.last().asString(TracksHelper.DATE_KEY_FORMAT)
        }
        sessionDatesMap = TracksHelper.buildSessionDatesMap(props.sessions) ?: emptyMap()

        // If the map is empty, the old buttons and list contents are left as they were.
        if (sessionDatesMap.isNotEmpty()) {
            val customization = props.customization
            addSessionDateButtons(customization, sessionDatesMap)
            // The listener is attached before check() below, so checking the button can fill the
            // list through it.
            sessionDateButtonsGroup.setOnCheckedChangeListener { group, id ->
                val selectedDate = group.findViewById<RadioButton>(id)?.text
                scrollPosition = group.indexOfChild(group.findViewById(id))
                this@SessionsViewWithFilters.selectedDate = selectedDate.toString()
                props.onDateSelected?.invoke(selectedDate.toString())

                val sessions = ArrayList<SessionsListItemProps>()
                // A date with no entry in the map leaves the list empty.
                sessionDatesMap[selectedDate.toString()]?.run {
                    for (session in this) {
                        val sessionProps = SessionsListItemProps(
                            session,
                            props.customization?.themeColor,
                            this@SessionsViewWithFilters.props.onSelectSession,
                            this@SessionsViewWithFilters.props.toggleFavorite,
                            this@SessionsViewWithFilters.props.shouldShowMilitaryTime
                        )
                        sessions.add(sessionProps)
                    }
                }
                sessionsListAdapter.applyProps(SessionsListAdapterProps(sessions))
            }
            // scrollPosition was set by addSessionDateButtons(); it is 0 when no button matches
            // selectedDate.
            sessionDateButtonsGroup.check(sessionDateButtonsGroup.getChildAt(scrollPosition).id)
            scrollToSelectedDate(scrollPosition)
        }
    }

    /**
     * Rebuilds every date button from scratch in map iteration order, so the button indexes follow
     * the map's key order.
     */
    private fun addSessionDateButtons(
        customization: EventCustomization?,
        sessionDates: Map<String, List<Session>>
    ) {
        if (sessionDateButtonsGroup.childCount > 0) {
            sessionDateButtonsGroup.removeAllViews()
        }
        // The first date stands when none matches the current selection.
        scrollPosition = 0

        for (m in sessionDates) {
            if (m.key != null) {
                val dateButton =
                    context.getStyledRadioButton(customization, R.drawable.radio_button_bg)
                dateButton.text = m.key
                sessionDateButtonsGroup.addView(dateButton)

                // A button whose text equals the current selection stores its index in
                // scrollPosition and reports the date to the caller.
                if (selectedDate == dateButton.text) {
                    scrollPosition = sessionDateButtonsGroup.indexOfChild(dateButton)
                    props.onDateSelected?.invoke(selectedDate)
                }
            }
        }
    }

    /**
     * Posted so the check runs after the new buttons are laid out and their bounds exist.
     */
    private fun scrollToSelectedDate(scrollPosition: Int) {
        dateButtonsGroupScroll.post {
            try {
                val scrollBounds = Rect()
                dateButtonsGroupScroll.getHitRect(scrollBounds)
                // If the button after the selected one is not on screen, the strip scrolls so that
                // it comes into view. For example, with 5 buttons and index 2, it checks button 3
                // and, if needed, smooth-scrolls to the right edge of button 2.
                if (!sessionDateButtonsGroup.getChildAt(scrollPosition + 1)
                        .getLocalVisibleRect(scrollBounds)
                ) {
                    // The first button scrolls the strip fully left instead of to its right edge.
                    if (scrollPosition == 0) {
                        dateButtonsGroupScroll.fullScroll(HorizontalScrollView.FOCUS_LEFT)
                    } else {
                        dateButtonsGroupScroll.smoothScrollTo(
                            sessionDateButtonsGroup.getChildAt(scrollPosition).right,
                            0
                        )
                    }
                }
            } catch (e: NullPointerException) {
                dateButtonsGroupScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT)
            }
        }
    }

}
