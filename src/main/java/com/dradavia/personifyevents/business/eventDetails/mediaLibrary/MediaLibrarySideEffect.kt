/*
 * Reads the open event's media library from EventDatabase on the IO dispatcher. It sends the
 * library as OBTAIN_MEDIA_LIBRARY_SUCCESS for MediaLibraryReducer.
 */
package com.dradavia.personifyevents.business.eventDetails.mediaLibrary

import com.dradavia.personifyevents.database.eventData.EventDatabase
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MediaLibrarySideEffect {
    fun obtainMediaLibrary() {
        GlobalScope.launch(Dispatchers.IO) {
            // A missing library goes out as an empty list, which keeps the reducer's cast
            // non-null.
            ActionDispatcher.emit(
                MediaLibraryAction.OBTAIN_MEDIA_LIBRARY_SUCCESS,
                EventDatabase.current().mediaLibrary.orEmpty()
            )
        }
    }
}
