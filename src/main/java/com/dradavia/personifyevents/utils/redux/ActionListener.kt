/*
 * Receives each action that ActionDispatcher hands out, together with its optional data.
 */
package com.dradavia.personifyevents.utils.redux

interface ActionListener {
    fun dispatch(action: IAction, data: Any?)
}
