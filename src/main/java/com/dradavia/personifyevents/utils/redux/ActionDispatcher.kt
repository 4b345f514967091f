package com.dradavia.personifyevents.utils.redux

import android.os.Handler
import android.os.Looper

/**
 * Hands every action to the registered listeners (the Store, RootSideEffect, the router).
 * emit posts the hand-over to the main thread; emitSync runs it at once on the caller's thread.
 */
object ActionDispatcher {
    private val listeners = mutableListOf<ActionListener>()

    fun register(listener: ActionListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /** A new Application starts with no listeners of an earlier one. */
    fun clear() {
        listeners.clear()
    }

    fun emit(action: IAction, data: Any? = null) {
        Handler(Looper.getMainLooper()).post { emitSync(action, data) }
    }

    fun emitSync(action: IAction, data: Any? = null) {
        Logger.logMsg(this, "action $action")
        listeners.toList().forEach { it.dispatch(action, data) }
    }
}
