package com.dradavia.personifyevents.utils.redux

/** Base of every state: subscribers are told with a key naming what changed. */
open class State {
    private val subscribers = mutableListOf<(IStateKey?) -> Unit>()

    fun subscribe(listener: (IStateKey?) -> Unit) {
        subscribers.add(listener)
    }

    // Bound references are new objects on each call, so removal goes by equality.
    fun unsubscribe(listener: (IStateKey?) -> Unit) {
        subscribers.remove(listener)
    }

    fun notifySubscribers(key: IStateKey? = null) {
        subscribers.toList().forEach { it(key) }
    }
}
