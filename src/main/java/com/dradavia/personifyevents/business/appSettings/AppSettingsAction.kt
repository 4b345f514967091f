/*
 * Actions to load, add and remove app-wide settings, and to persist the selected event and the
 * messaging token.
 */
package com.dradavia.personifyevents.business.appSettings

import com.dradavia.personifyevents.utils.redux.IAction

enum class AppSettingsAction : IAction {
    OBTAIN_APP_SETTINGS,
    OBTAIN_APP_SETTINGS_SUCCESS,
    ADD_APP_SETTING,
    REMOVE_APP_SETTING,
    PERSIST_SELECTED_EVENT,
    REMOVE_SELECTED_EVENT,
    PERSIST_FIREBASE_MESSAGING_TOKEN
}
