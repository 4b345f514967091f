/*
 * Reads the open event's press releases from EventDatabase on the IO dispatcher. It sends them as
 * OBTAIN_PRESS_RELEASES_SUCCESS.
 */
package com.dradavia.personifyevents.business.eventDetails.pressReleases

import com.dradavia.personifyevents.database.eventData.EventDatabase
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PressReleasesSideEffect {
    fun obtainPressReleases() {
        GlobalScope.launch(Dispatchers.IO) {
            // Missing releases go out as an empty list, so the reducer's cast holds.
            ActionDispatcher.emit(
                PressReleasesAction.OBTAIN_PRESS_RELEASES_SUCCESS,
                EventDatabase.current().pressReleases.orEmpty()
            )
        }
    }
}
