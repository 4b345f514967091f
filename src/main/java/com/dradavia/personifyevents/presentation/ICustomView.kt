package com.dradavia.personifyevents.presentation

/** A view that finds its children in bindView() and then renders each props it is given. */
interface ICustomView<P> {
    fun bindView()
    fun applyProps(newProps: P)
}
