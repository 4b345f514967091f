/*
 * Keeps the sign-in state of the open event and changes it as actions are dispatched. LoginReducer
 * owns one LoginState. Setting up an event clears all three fields, and starting a login clears
 * the last error and forgot-password result. The other actions store their data and notify
 * subscribers under the key of the one field they changed.
 */
package com.dradavia.personifyevents.business.eventDetails.login

import com.dradavia.personifyevents.api.login.Attendee
import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

enum class LoginStateKey : IStateKey {
    ATTENDEE,
    ERROR,
    IS_FORGET_PASSWORD
}

class LoginState : State() {
    var attendee: Attendee? = null
    var error: Any? = null
    var isForgetPasswordSuccess: Boolean? = null
}

class LoginReducer : Reducer<LoginState>(LoginState()) {
    override fun reduce(action: IAction, data: Any?) {
        when (action) {
            EventDetailsAction.SETUP_EVENT -> {
                state.attendee = null
                state.error = null
                state.isForgetPasswordSuccess = null
            }
            // No notification here, so subscribers see the cleared error only when another action
            // notifies them.
            LoginAction.START_LOGIN -> {
                state.error = null
                state.isForgetPasswordSuccess = null
            }
            LoginAction.USER_LOGGED_IN, LoginAction.USER_LOGGED_OUT -> {
                // Logout shares this branch, and the nullable cast lets null data clear the
                // attendee.
                state.attendee = data as Attendee?
                state.notifySubscribers(LoginStateKey.ATTENDEE)
            }
            LoginAction.LOGIN_FAILED -> {
                state.error = data
                state.notifySubscribers(LoginStateKey.ERROR)
            }
            LoginAction.FORGOT_PASSWORD_SUCCESS -> {
                state.isForgetPasswordSuccess = true
                state.notifySubscribers(LoginStateKey.IS_FORGET_PASSWORD)
            }
        }
    }
}
