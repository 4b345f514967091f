package com.dradavia.personifyevents.business.appSettings

import com.dradavia.personifyevents.business.appSettings.model.AppSettingType
import com.dradavia.personifyevents.database.appData.AppDatabase
import com.dradavia.personifyevents.database.appData.AppSetting
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance

/**
 * Keeps the app-wide settings in the app database, one value per AppSettingType, and hands the
 * whole list to the state after every change.
 */
object AppSettingsSideEffect {
    private val dao get() = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<AppDatabase>().appSettingsDao()

    fun obtainAppSettings() = write { }

    /** A setting replaces the stored one of the same key. */
    fun addAppSetting(setting: AppSetting) = write {
        dao.selectAll().filter { it.key == setting.key }.forEach { dao.delete(it) }
        dao.insert(setting)
    }

    fun removeAppSetting(type: AppSettingType) = write {
        dao.selectAll().filter { it.key == type.name }.forEach { dao.delete(it) }
    }

    fun persistSelectedEvent(eventId: Int) =
        addAppSetting(AppSetting(key = AppSettingType.Persisted_Event.name, value = eventId.toString()))

    fun persistFirebaseMessagingToken(token: String) =
        addAppSetting(AppSetting(key = AppSettingType.Firebase_Messaging_Token.name, value = token))

    /** The stored value of a setting, read on the caller's (background) thread. */
    fun readSetting(type: AppSettingType): String? = dao.selectAll().firstOrNull { it.key == type.name }?.value

    // Changes run one at a time in the order asked, so the last list handed on is the stored one.
    @OptIn(ExperimentalCoroutinesApi::class)
    private val inOrder = Dispatchers.IO.limitedParallelism(1)

    private fun write(change: () -> Unit) {
        GlobalScope.launch(inOrder) {
            change()
            ActionDispatcher.emit(AppSettingsAction.OBTAIN_APP_SETTINGS_SUCCESS, dao.selectAll())
        }
    }
}
