package com.dradavia.personifyevents.business.appSettings.model

/** The names under which app-wide settings are stored (AppSetting.key). */
enum class AppSettingType {
    Persisted_Event,
    Firebase_Messaging_Token
}
