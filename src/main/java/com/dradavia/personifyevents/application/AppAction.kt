/*
 * Actions of the app's start; onCreate emits APPLICATION_START.
 */
package com.dradavia.personifyevents.application

import com.dradavia.personifyevents.utils.redux.IAction

enum class AppAction : IAction {
    APPLICATION_START,
    COPY_EVENT_DATABASE
}
