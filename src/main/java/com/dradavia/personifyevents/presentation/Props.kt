package com.dradavia.personifyevents.presentation

/** Base of every view's props. */
abstract class Props
