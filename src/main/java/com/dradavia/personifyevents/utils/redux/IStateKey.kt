package com.dradavia.personifyevents.utils.redux

/** Names the part of a state that changed; handed to the state's subscribers. */
interface IStateKey
