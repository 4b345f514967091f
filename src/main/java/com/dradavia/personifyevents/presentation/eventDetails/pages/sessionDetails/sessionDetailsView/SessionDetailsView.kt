/*
 * A custom LinearLayout renders one session's details. Each constructor inflates the layout.
 * bindView then looks up the child views, and applyProps stores the props and fills the title,
 * date, time, room and optional HTML body, hiding each row whose value is missing. applyProps also
 * rebuilds the top bar with favorite, map and rate tabs, and tapping a tab calls back through
 * lambdas in the props. bindView must run before applyProps, because applyProps touches the
 * lateinit views.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.sessionDetails.sessionDetailsView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.customWebView.CustomWebView
import com.dradavia.personifyevents.presentation.components.customWebView.CustomWebViewProps
import com.dradavia.personifyevents.presentation.components.topBar.TopBarView
import com.dradavia.personifyevents.presentation.components.topBar.TopBarViewProps
import com.dradavia.personifyevents.presentation.components.topBar.tab.TopBarTabViewProps
import com.dradavia.personifyevents.utils.IconsHelper
import com.lanreren.appformembers.Utils.Extensions.convertTimeToMilitaryFormat

class SessionDetailsView : LinearLayout, ICustomView<SessionDetailsViewProps> {
  /**
   * Starts as default props and is replaced on every applyProps. showTime, buildWebContent and
   * buildTopBarTabs read this field, not a parameter.
   */
  private var props = SessionDetailsViewProps()
  private lateinit var topBarView: TopBarView
  private lateinit var nameTextView: TextView
  private lateinit var dateTextView: TextView
  private lateinit var timeTextView: TextView
  private lateinit var roomTextView: TextView
  private lateinit var separator: TextView
  private lateinit var webView: CustomWebView

  /**
   * Inflating into this attaches the layout's children but does not bind them, so bindView is
   * still required.
   */
  constructor(context: Context): super(context) {
    LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_sessions_session_details_view, this)
  }

  constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
    LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_sessions_session_details_view, this)
  }

  constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
    LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_sessions_session_details_view, this)
  }



  /**
   * Must be called once after construction. Calling applyProps first would throw when it reaches
   * an uninitialized lateinit field.
   */
  override fun bindView() {
    topBarView = this.findViewById(R.id.session_details_view_top_bar)
    topBarView.bindView()

    nameTextView = this.findViewById(R.id.session_details_view_name)
    dateTextView = this.findViewById(R.id.session_details_view_date)
    timeTextView = this.findViewById(R.id.session_details_view_time)
    roomTextView = this.findViewById(R.id.session_details_view_room)
    separator = this.findViewById(R.id.session_details_view_section_separator)

    webView = this.findViewById(R.id.f_session_details_web_view)
  }

  override fun applyProps(newProps: SessionDetailsViewProps) {
    // Assigned before anything else because the helpers below read this.props, including the
    // military-time flag and the tab callbacks.
    props = newProps

    topBarView.applyProps(TopBarViewProps(buildTopBarTabs(), props.customizationColors?.themeColor))

    showTitle(props)
    showDate(props)
    showTime(props)
    showRoom(props)
    buildWebContent()
  }

  private fun showTitle(props: SessionDetailsViewProps) {
    // A null session or a null or empty title both hide the row.
    if (props.session?.title.isNullOrEmpty()) {
      nameTextView.visibility = GONE
    } else {
      nameTextView.text = props.session?.title
      nameTextView.visibility = VISIBLE
    }
  }

  private fun showDate(props: SessionDetailsViewProps) {
    if (props.session?.sessionDate.isNullOrEmpty()) {
      dateTextView.visibility = GONE
    } else {
      val icon = IconsHelper.getFontAwesomeIcon(context, "fa-calendar-week", 16, ContextCompat.getColor(getContext(), R.color.black_opacity_50))
      dateTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
      // The setter takes pixels, so this gap does not scale with screen density.
      dateTextView.compoundDrawablePadding = 16
      dateTextView.text = props.session?.sessionDate
      dateTextView.visibility = VISIBLE
    }
  }

  private fun showTime(props: SessionDetailsViewProps) {
    // Both ends are required. If either time is null or empty, the whole time row is hidden.
    val shouldShowTime = !props.session?.startTime.isNullOrEmpty() && !props.session?.endTime.isNullOrEmpty()

    if (shouldShowTime) {
      // With the flag off, the stored strings are joined as they are, for example "9:00 AM" and
      // "10:00 AM" give "9:00 AM - 10:00 AM". With the flag on, each side goes through
      // convertTimeToMilitaryFormat first.
      var time = if (!this.props.shouldShowMilitaryTime) {
        "${props.session?.startTime} - ${props.session?.endTime}"
      } else {
        "${convertTimeToMilitaryFormat(props.session?.startTime)} - ${convertTimeToMilitaryFormat(props.session?.endTime)}"
      }

      val icon = IconsHelper.getFontAwesomeIcon(context, "fa-clock", 16, ContextCompat.getColor(getContext(), R.color.black_opacity_50))
      timeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
      timeTextView.compoundDrawablePadding = 16
      timeTextView.text = time
      timeTextView.visibility = VISIBLE
    } else {
      timeTextView.visibility = GONE
    }
  }

  private fun showRoom(props: SessionDetailsViewProps) {
    if (!props.session?.roomNumber.isNullOrEmpty()) {
      // The text is the localized R.string.room label, a colon, then the number, so a roomNumber
      // of "12" shows as that label followed by ": 12".
      val room = "${context.resources.getString(R.string.room)}: ${props.session?.roomNumber}"

      roomTextView.text = room
      roomTextView.visibility = VISIBLE
    } else {
      roomTextView.visibility = GONE
    }
  }

  private fun buildWebContent() {
    // With no HTML, the method returns without touching the separator or the web view, so their
    // visibility stays as the layout or an earlier call left it.
    if (props.session?.detailHtml.isNullOrEmpty()) {
      return
    }

    separator.visibility = VISIBLE
    webView.apply {
      visibility = VISIBLE
      // The HTML is styled with mobile.css and loaded against the app's asset folder as base URL,
      // so relative references resolve to bundled assets. Links go to props.openUrl.
      applyProps(CustomWebViewProps(props.session?.detailHtml, filePath = "mobile.css", baseUrl = "file:///android_asset/", openExternalUrl = props.openUrl))
    }
  }

  private fun buildTopBarTabs(): List<TopBarTabViewProps> {
    // Tab order is fixed: favorite always comes first, then map and rate only when their
    // conditions hold.
    var tabsArray = ArrayList<TopBarTabViewProps>()

    val title = resources.getString(R.string.favorite_tab_title)
    // A null isFavorite counts as not favorite and gets the outline star. Both stars are tinted
    // the same white.
    val favoriteIcon = if (props.session?.isFavorite == true) {
      ContextCompat.getDrawable(getContext(), R.drawable.ic_star_filled)?.apply {
        setTint(ContextCompat.getColor(getContext(), R.color.background_white_100))
      }
    } else {
      ContextCompat.getDrawable(getContext(), R.drawable.ic_star)?.apply {
        setTint(ContextCompat.getColor(getContext(), R.color.background_white_100))
      }
    }
    // The action force-unwraps the session when tapped, so toggleFavorite assumes the props
    // carried a session.
    val favoriteTabProps = TopBarTabViewProps(
      title,
      favoriteIcon,
      spaceBetweenIconAndTitle = 60,
      tabTitleColor = props.customizationColors?.titleColor,
      titleHighlightColor = props.customizationColors?.hintColor,
      action = { props.toggleFavorite?.invoke(props.session!!) }
    )
    tabsArray.add(favoriteTabProps)

    // A null mapId counts as 0, so only a positive id adds the map tab. For example, mapId 5 adds
    // it, while 0 or null does not.
    val mapId = props.session?.mapId ?: 0
    if (mapId > 0) {
      val mapTitle = resources.getString(R.string.map_it_tab_title)
      val mapIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_location_marker)?.apply {
        setTint(ContextCompat.getColor(getContext(), R.color.background_white_100))
      }
      // Inside this branch mapId is already known to be positive, so shouldShowDivider always
      // evaluates to true here.
      val mapTabProps = TopBarTabViewProps(
        mapTitle,
        mapIcon,
        spaceBetweenIconAndTitle = 60,
        shouldShowDivider = (props.session?.mapId ?: 0) > 0,
        tabTitleColor = props.customizationColors?.titleColor,
        titleHighlightColor = props.customizationColors?.hintColor,
        action = { props.openMapPage?.invoke(props.session!!) }
      )

      tabsArray.add(mapTabProps)
    }

    if (!props.rateSessionUrl.isNullOrEmpty()) {
      val rateTitle = resources.getString(R.string.rate_tab_title)
      // Unlike the star and marker icons, this drawable is used without a tint.
      val rateIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_rate)
      // shouldShowDivider repeats the enclosing check, so it is always true for the rate tab.
      val rateTabProps = TopBarTabViewProps(
        rateTitle,
        rateIcon,
        spaceBetweenIconAndTitle = 60,
        shouldShowDivider = !props.rateSessionUrl.isNullOrEmpty(),
        tabTitleColor = props.customizationColors?.titleColor,
        titleHighlightColor = props.customizationColors?.hintColor,
        action = { props.rateSession?.invoke() }
      )

      tabsArray.add(rateTabProps)
    }

    // Returns a read-only copy, so TopBarViewProps does not hold the mutable list.
    return tabsArray.toList()
  }
}
