package com.dradavia.personifyevents.utils.redux

/** Marker for every action enum that ActionDispatcher hands to its listeners. */
interface IAction
