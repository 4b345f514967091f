/*
 * Shows the signed-in user's name and a logout button, and resets navigation once the login state
 * reports the attendee gone. It subscribes to the event-details and login states between onStart
 * and onStop. Every change, plus one call on start, goes through updateView. The name comes from a
 * login response stored as JSON in shared preferences under the event id. The button dispatches
 * LOGOUT_USER, and when the resulting ATTENDEE change leaves attendee null, the back stack and
 * navigation history are cleared and the default page is shown.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.google.gson.Gson
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.login.ContactDetail
import com.dradavia.personifyevents.api.login.LoginResponse
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.login.LoginAction
import com.dradavia.personifyevents.business.eventDetails.login.LoginState
import com.dradavia.personifyevents.business.eventDetails.login.LoginStateKey
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationAction
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.IDradaviaSharedPreference
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import com.lanreren.appformembers.Utils.Extensions.toJson
import org.kodein.di.generic.instance

class LogoutFragment : EventDetailsBaseFragment() {
    private lateinit var userName: TextView
    private lateinit var logoutButton: AppCompatButton

    private val store: Store = ServiceLocatorHolder.serviceLocator!!
            .dkodein.instance<Store>()

    // The current state objects are held by the store's reducers
    private val eventDetailsState: EventDetailsState =
            (store.reducers[EventDetailsState::class]?.obtainState() ?: throw Exception("can't find state")) as EventDetailsState
    private val loginState: LoginState =
            (store.reducers[LoginState::class]?.obtainState() ?: throw Exception("can't find state")) as LoginState
    /**
     * Holds saved login responses, keyed by the event id converted to a string.
     */
    private val sharedPreference: IDradaviaSharedPreference = ServiceLocatorHolder.serviceLocator!!
            .dkodein.instance<IDradaviaSharedPreference>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.a_event_details_f_logout, container, false)!!
        bindView(view)
        return view
    }

    /**
     * Called from onCreateView, so both views exist before onStart calls updateView.
     */
    private fun bindView(view: View) {
        userName = view.findViewById(R.id.userName)
        logoutButton = view.findViewById(R.id.logoutButton)
        rootActivity.searchIcon.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()

        eventDetailsState.subscribe(::updateView)
        loginState.subscribe(::updateView)

        updateView()
    }

    override fun onStop() {
        super.onStop()
        eventDetailsState.unsubscribe(::updateView)
        loginState.unsubscribe(::updateView)
    }

    fun updateView(key: IStateKey? = null) {

        // Get user name from the stored login response
        if (sharedPreference.contains(eventDetailsState.eventId.toString())) {
            val json = sharedPreference.getSharedPref(eventDetailsState.eventId.toString())
            val loginResponse = Gson().fromJson<LoginResponse>(json, LoginResponse::class.java)
            // The records node is serialized back to JSON and parsed a second time to read it as a
            // ContactDetail.
            val contactDetail: ContactDetail = Gson().fromJson<ContactDetail>(
                    loginResponse.a2zRootNode.data.records.toJson(),
                    ContactDetail::class.java
            )

            // First and last name are joined with a single space.
            userName.text = contactDetail.contactFName + " " + contactDetail.contactLName
        }

        // Each colour is applied only when the customization has one. Otherwise the button keeps
        // its current colour.
        with(eventDetailsState.customization) {

            themeColor?.let {
                logoutButton.setBackgroundColor(it)
            }

            titleColor?.let {
                logoutButton.setTextColor(it)
            }

        }

        // The listener is replaced on each update. The outcome of the logout arrives later as an
        // ATTENDEE change.
        logoutButton.setOnClickListener(View.OnClickListener { view ->
            ActionDispatcher.emit(LoginAction.LOGOUT_USER)
        })

        // Runs only for an ATTENDEE change that leaves no attendee, so other updates never
        // navigate.
        if (key == LoginStateKey.ATTENDEE && loginState.attendee == null) {

            // Pops back to the loading destination and removes it too, because inclusive is true.
            rootActivity
                    .navController
                    .popBackStack(R.id.a_event_details_nav_loading, true)

            // The navigation history is emptied and the current id set to null before
            // setDefaultPage chooses a page.
            ActionDispatcher.emitSync(NavigationAction.REMOVE_ALL_NAV_ID_FROM_HISTORY)
            ActionDispatcher.emitSync(NavigationAction.SET_CURRENT_NAV_ID, null)
            // The drawer menu is cleared only for events that require login.
            if (eventDetailsState.requireLogin) {
                rootActivity.navView.menu.clear()
            }
            rootActivity.setDefaultPage()
        }
    }
}
