/*
 * Names the action that loads the event's own pages.
 */
package com.dradavia.personifyevents.business.eventDetails.nativeContent

import com.dradavia.personifyevents.utils.redux.IAction

enum class NativeContentAction : IAction {
    OBTAIN_NATIVE_CONTENT
}
