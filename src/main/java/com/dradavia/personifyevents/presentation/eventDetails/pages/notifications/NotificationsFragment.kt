/*
 * Lists an event's notifications and opens the detail page for the one the user taps. At
 * construction the fragment takes the shared Store from the service locator and reads the
 * notifications, event details and navigation states from it. While started, it redraws the
 * toolbar title and the list on each notifications state change. Each resume requests
 * notifications for the current event. A tap puts the notification id in a bundle and asks the
 * activity to open the detail page.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.notifications.model.Notification
import com.dradavia.personifyevents.business.analytics.AnalyticsAction
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationHelper
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationState
import com.dradavia.personifyevents.business.notifications.NotificationAction
import com.dradavia.personifyevents.business.notifications.NotificationsState
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.maps.view.NotificationView
import com.dradavia.personifyevents.presentation.eventDetails.pages.notificationDetails.NotificationDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.notifications.view.NotificationsViewProps
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance


class NotificationsFragment : EventDetailsBaseFragment() {
    private lateinit var notificationsView: NotificationView

    /**
     * Resolved when the fragment is constructed, so the service locator must already be set; each
     * state lookup below throws an exception if its reducer is not registered.
     */
    private val store: Store = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>()

    // Each state is taken from the reducer registered for its type
    private val notificationsState: NotificationsState =
        (store.reducers[NotificationsState::class]?.obtainState()
            ?: throw Exception("can't find state")) as NotificationsState
    private val eventDetailsState: EventDetailsState =
        (store.reducers[EventDetailsState::class]?.obtainState()
            ?: throw Exception("can't find state")) as EventDetailsState
    private val navigationState: NavigationState =
        (store.reducers[NavigationState::class]?.obtainState()
            ?: throw Exception("can't find state")) as NavigationState

    /**
     * Read on each access, so it throws at load time if the event details state holds no event id.
     */
    private val eventId: Int
        get() = eventDetailsState.eventId!!
    /**
     * Gives -1 only when the fragment has no arguments; if arguments exist but lack the key,
     * Bundle.getInt returns 0.
     */
    private val navId: Int
        get() = arguments?.getInt(EventDetailsActivity.BundleKey.NavId.key) ?: -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_notifications, container, false)
        bindView(view)
        return view
    }

    private fun bindView(root: View) {
        notificationsView = root.findViewById(R.id.a_event_details_f_notifications_view)
        notificationsView.bindView()
    }

    /**
     * Draws the current state first, then subscribes so later changes redraw the view. Android
     * runs onStart before onResume, so the subscription exists before loadData emits. An analytics
     * load event is sent on every start.
     */
    override fun onStart() {
        super.onStart()
        updateView()
        notificationsState.subscribe(this@NotificationsFragment::updateView)
        ActionDispatcher.emit(
            AnalyticsAction.TRACK_EVENT,
            AnalyticEvent(
                action = "Load",
                category = "BuzzList",
                label = "BuzzList",
                value = "SplashScreen"
            )
        )
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the subscribe in onStart, so the view gets no redraw calls while the fragment
        // is stopped.
        notificationsState.unsubscribe(this@NotificationsFragment::updateView)
    }

    override fun onResume() {
        super.onResume()
        hideSearch()
        loadData()
    }

    /**
     * The changed-state key is ignored, and it defaults to null so onStart can call this directly.
     * Every call rebuilds both the toolbar title and the list.
     */
    internal fun updateView(@Suppress("UNUSED_PARAMETER") key: IStateKey? = null) {
        setupToolBar()
        showList()
    }

    private fun showList() {
        notificationsView.visibility = View.VISIBLE
        // Fresh props are built on each redraw, carrying the whole current list and a click
        // handler that opens the tapped notification's details.
        notificationsView.applyProps(NotificationsViewProps(
            notifications = notificationsState.notifications,
            onNotificationClick = { notification ->
                navigateToNotificationDetails(notification)
            }
        ))
    }

    private fun loadData() {
        ActionDispatcher.emit(NotificationAction.NOTIFICATION_OBTAIN, eventId)
    }

    private fun setupToolBar() {
        with(rootActivity.toolbar) {
            // A missing page list is replaced with an empty one, so the helper always receives a
            // list.
            title = NavigationHelper.getPageNavName(navId, navigationState.pages.orEmpty())
        }
    }

    private fun navigateToNotificationDetails(notification: Notification) {
        val bundle = bundleOf(NotificationDetailsFragment.BundleKey.NotificationId.key to notification.id)
        rootActivity.activatePage(R.id.a_event_details_nav_notification_detail, bundle)
    }
}
