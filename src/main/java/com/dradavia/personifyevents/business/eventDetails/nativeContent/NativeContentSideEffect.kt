/*
 * Loads the open event's pages from EventDatabase on the IO dispatcher. It sends them as
 * NavigationAction.SET_PAGES, so NavigationReducer stores them for the drawer.
 */
package com.dradavia.personifyevents.business.eventDetails.nativeContent

import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationAction
import com.dradavia.personifyevents.database.eventData.EventDatabase
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object NativeContentSideEffect {
    /** Reads the open event's own pages, which fill the drawer. */
    fun obtainNativeContent() {
        GlobalScope.launch(Dispatchers.IO) {
            // No empty-list default is applied here; NavigationReducer casts the data to a
            // nullable list.
            ActionDispatcher.emit(NavigationAction.SET_PAGES, EventDatabase.current().pages)
        }
    }
}
