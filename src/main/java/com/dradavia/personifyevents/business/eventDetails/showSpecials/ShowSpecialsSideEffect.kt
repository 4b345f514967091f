/*
 * Reads the open event's show specials from EventDatabase on the IO dispatcher. It sends them as
 * OBTAIN_SHOW_SPECIALS_SUCCESS.
 */
package com.dradavia.personifyevents.business.eventDetails.showSpecials

import com.dradavia.personifyevents.database.eventData.EventDatabase
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ShowSpecialsSideEffect {
    fun obtainShowSpecials() {
        GlobalScope.launch(Dispatchers.IO) {
            // Missing specials go out as an empty list, so the reducer's cast holds.
            ActionDispatcher.emit(
                ShowSpecialsAction.OBTAIN_SHOW_SPECIALS_SUCCESS,
                EventDatabase.current().showSpecials.orEmpty()
            )
        }
    }
}
