package com.dradavia.personifyevents.utils.redux

import kotlin.reflect.KClass

/** Holds one reducer per state, keyed by the state's class, and hands each action to all of them. */
class Store(reducerList: List<Reducer<*>>) : ActionListener {
    val reducers: Map<KClass<*>, IReducer<*>> = reducerList.associateBy { it.obtainState()::class }

    override fun dispatch(action: IAction, data: Any?) {
        reducers.values.forEach { (it as Reducer<*>).reduce(action, data) }
    }
}
