/*
 * Lets callers read a reducer's state; the tests read states through it.
 */
package com.dradavia.personifyevents.utils.redux

interface IReducer<S> {
    fun obtainState(): S
}
