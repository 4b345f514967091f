/*
 * Keeps the community user id in the store. It is set when the lookup succeeds and cleared when a
 * new event is set up or the user logs out; subscribers are notified only for these three actions.
 */
package com.dradavia.personifyevents.business.eventDetails.community.commUser

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.business.eventDetails.login.LoginAction
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

/** The signed-in attendee's community user id; null while nobody is signed in. */
class CommUsersState : State() {
    var userId: Int? = null
}

class CommUsersReducer : Reducer<CommUsersState>(CommUsersState()) {
    override fun reduce(action: IAction, data: Any?) {
        when (action) {
            CommUserAction.OBTAIN_USER_SUCCESS -> state.userId = data as Int?
            EventDetailsAction.SETUP_EVENT, LoginAction.USER_LOGGED_OUT -> state.userId = null
            else -> return
        }
        // Reached only by the handled actions, since every other action returns above without
        // notifying.
        state.notifySubscribers()
    }
}
