/*
 * The action asking for an error report to be sent.
 */
package com.dradavia.personifyevents.business.error

import com.dradavia.personifyevents.utils.redux.IAction

enum class ErrorAction : IAction {
    SEND_ERROR
}
