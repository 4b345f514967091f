/*
 * Holds the open event's media library items, null until they are loaded. MediaLibraryReducer
 * nulls them on event setup and stores them on success, then notifies subscribers with no key.
 */
package com.dradavia.personifyevents.business.eventDetails.mediaLibrary

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.database.eventData.mediaLibrary.MediaLibraryItem
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class MediaLibraryState : State() {
    var items: List<MediaLibraryItem>? = null
}

class MediaLibraryReducer : Reducer<MediaLibraryState>(MediaLibraryState()) {
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?) {
        when (action) {
            EventDetailsAction.SETUP_EVENT -> state.items = null
            MediaLibraryAction.OBTAIN_MEDIA_LIBRARY_SUCCESS -> state.items = data as List<MediaLibraryItem>
            else -> return
        }
        // Other actions return before this line, so only setup and success notify subscribers.
        state.notifySubscribers()
    }
}
