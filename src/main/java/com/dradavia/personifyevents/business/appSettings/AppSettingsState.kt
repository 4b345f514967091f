package com.dradavia.personifyevents.business.appSettings

import com.dradavia.personifyevents.business.appSettings.model.AppSettingType
import com.dradavia.personifyevents.database.appData.AppSetting
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

enum class AppSettingsStateKey : IStateKey {
    SETTINGS
}

/** The stored app-wide settings; null until they have been read. */
class AppSettingsState : State() {
    var settings: List<AppSetting>? = null

    fun getSetting(type: AppSettingType): String? = settings?.firstOrNull { it.key == type.name }?.value

    /** The event that was open when the app was left, to be reopened at the next start. */
    val persistedEventId: Int?
        get() = getSetting(AppSettingType.Persisted_Event)?.toIntOrNull()
}

class AppSettingsReducer : Reducer<AppSettingsState>(AppSettingsState()) {
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?) {
        if (action == AppSettingsAction.OBTAIN_APP_SETTINGS_SUCCESS) {
            state.settings = data as List<AppSetting>
            state.notifySubscribers(AppSettingsStateKey.SETTINGS)
        }
    }
}
