/*
 * Actions for identity-provider sign-in, its user info result, and logout.
 */
package com.dradavia.personifyevents.business.eventDetails.idpLogin

import com.dradavia.personifyevents.utils.redux.IAction

enum class IdpLoginAction : IAction {
    START_IDP_LOGIN,
    OBTAIN_USER_INFO,
    LOGOUT_USER
}
