/*
 * Shows one notification from the shared notifications state, picked by the id in the fragment
 * arguments. The store and both states are looked up when the fragment is constructed.
 * onCreateView binds the details view. Between onStart and onStop, the fragment re-renders on
 * every notifications state change. Each render looks the notification up again, so it appears
 * once notifications arrive. Each render also passes the event's 12- or 24-hour setting.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.notificationDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.notifications.NotificationsState
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.notificationDetails.view.NotificationDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.notificationDetails.view.NotificationDetailsViewProps
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance

/** One notification of the list, its time in the event's 12- or 24-hour format. */
class NotificationDetailsFragment : EventDetailsBaseFragment() {
    enum class BundleKey(val key: String) {
        NotificationId("NotificationId")
    }

    /**
     * This runs at construction, so the service locator and both state reducers must exist by
     * then. A missing state throws.
     */
    private val store: Store = ServiceLocatorHolder.serviceLocator!!.dkodein.instance()
    private val notificationsState = (store.reducers[NotificationsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as NotificationsState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as EventDetailsState
    private lateinit var notificationDetailsView: NotificationDetailsView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.a_event_details_f_notification_details, container, false)
        notificationDetailsView = root.findViewById(R.id.a_event_details_f_notification_details_view)
        notificationDetailsView.bindView()
        return root
    }

    override fun onStart() {
        super.onStart()
        hideSearch()
        // Rendering once before subscribing shows the current state without waiting for a change.
        updateView()
        notificationsState.subscribe(::updateView)
    }

    override fun onStop() {
        super.onStop()
        // This unsubscribe matches the subscribe in onStart, so state changes stop reaching the
        // view while the fragment is stopped.
        notificationsState.unsubscribe(::updateView)
    }

    private fun updateView(key: IStateKey? = null) {
        // getInt gives 0 when the key is absent. With no arguments the id is null. If nothing
        // matches, the view gets a null notification.
        val id = arguments?.getInt(BundleKey.NotificationId.key)
        val notification = notificationsState.notifications?.firstOrNull { it.id == id }
        // The time format is read on each render, but only notifications state changes trigger a
        // render.
        notificationDetailsView.applyProps(NotificationDetailsViewProps(
            notification = notification,
            shouldShowMilitaryTime = eventDetailsState.isMilitaryTimeFormat
        ))
    }
}
