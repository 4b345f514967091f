/*
 * Names the actions that load the event's media library and report it loaded.
 */
package com.dradavia.personifyevents.business.eventDetails.mediaLibrary

import com.dradavia.personifyevents.utils.redux.IAction

enum class MediaLibraryAction : IAction {
    OBTAIN_MEDIA_LIBRARY,
    OBTAIN_MEDIA_LIBRARY_SUCCESS
}
