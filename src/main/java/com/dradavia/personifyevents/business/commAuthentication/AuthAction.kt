/*
 * The action for a community token that has been obtained.
 */
package com.dradavia.personifyevents.business.commAuthentication

import com.dradavia.personifyevents.utils.redux.IAction

enum class AuthAction : IAction {
    OBTAIN_TOKEN_SUCCESS
}
