package com.dradavia.personifyevents.utils.redux

/** A reducer owns one state, changes it for the actions it knows and notifies its subscribers. */
abstract class Reducer<S : State>(protected val state: S) : IReducer<S> {
    override fun obtainState(): S = state

    abstract fun reduce(action: IAction, data: Any?)
}
